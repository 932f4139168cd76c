/*
 * Wraps the list of Privacy_List entries; it is null until set and is returned without copying.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

public class Privacy_Res {
    private ArrayList<Privacy_List> list = null;

    public ArrayList<Privacy_List> getList() {
        return list;
    }

    public void setList(ArrayList<Privacy_List> list) {
        this.list = list;
    }


}
