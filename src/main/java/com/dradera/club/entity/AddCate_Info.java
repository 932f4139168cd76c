/*
 * Serializable wrapper around one list of AddCate_List entries, named button, which stays null
 * until setButton runs.
 */
package com.dradera.club.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 添加版块
 *
 */
@SuppressWarnings("serial")
public class AddCate_Info implements Serializable {
    private ArrayList<AddCate_List> button = null;

    public ArrayList<AddCate_List> getButton() {
        return button;
    }

    public void setButton(ArrayList<AddCate_List> button) {
        this.button = button;
    }
}
