/*
 * Holds two lists of AllCate_List entries, mode and fid. Both start null, and the getters return
 * the stored lists without copying them.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

public class HighSearch_List {
    private ArrayList<AllCate_List> mode = null;
    private ArrayList<AllCate_List> fid = null;

    public ArrayList<AllCate_List> getMode() {
        return mode;
    }

    public void setMode(ArrayList<AllCate_List> mode) {
        this.mode = mode;
    }

    public ArrayList<AllCate_List> getFid() {
        return fid;
    }

    public void setFid(ArrayList<AllCate_List> fid) {
        this.fid = fid;
    }

}
