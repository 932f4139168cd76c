/*
 * Holds search page data: a list of First_Data under commend and one Search_Hotkey under hotkey.
 * Both are null until set and are returned as stored.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

public class Search_Res {
    private ArrayList<First_Data> commend = null;
    private Search_Hotkey hotkey = null;

    public ArrayList<First_Data> getCommend() {
        return commend;
    }

    public void setCommend(ArrayList<First_Data> commend) {
        this.commend = commend;
    }

    public Search_Hotkey getHotkey() {
        return hotkey;
    }

    public void setHotkey(Search_Hotkey hotkey) {
        this.hotkey = hotkey;
    }


}
