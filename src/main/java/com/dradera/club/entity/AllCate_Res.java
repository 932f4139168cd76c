/*
 * Top-level category reply: a title and the list of AllCate_List groups.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

public class AllCate_Res {
    private ArrayList<AllCate_List> list;
    private String title;

    public ArrayList<AllCate_List> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }
}
