/*
 * Holds a title and a list of MoreTextView entries. The list is handed out by reference.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

public class ManagerTv {
    private String title;
    private ArrayList<MoreTextView> list;

    public String getTitle() {
        return title;
    }

    public ArrayList<MoreTextView> getList() {
        return list;
    }
}
