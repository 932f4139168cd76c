/*
 * Wraps the AllCate_List results of a forum search; the list is null until setList runs and is
 * returned as stored.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

/**
 * 搜索的版块
 *
 */
public class ForumSearch_Res {
    private ArrayList<AllCate_List> list = null;

    public ArrayList<AllCate_List> getList() {
        return list;
    }

    public void setList(ArrayList<AllCate_List> list) {
        this.list = list;
    }

}
