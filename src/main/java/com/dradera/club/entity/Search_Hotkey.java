/*
 * Wraps a list of Search_Commend entries. The list is handed out by reference and is null if
 * unset.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

public class Search_Hotkey {
    private ArrayList<Search_Commend> list;

    public ArrayList<Search_Commend> getList() {
        return list;
    }
}
