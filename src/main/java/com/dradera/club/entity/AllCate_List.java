/*
 * One category group: its title, hot text and list of AllCate_Sub entries, all read-only.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

public class AllCate_List {
    private String title;
    private String hot;
    private ArrayList<AllCate_Sub> sub;

    public String getTitle() {
        return title;
    }

    public String getHot() {
        return hot;
    }

    public ArrayList<AllCate_Sub> getSub() {
        return sub;
    }
}
