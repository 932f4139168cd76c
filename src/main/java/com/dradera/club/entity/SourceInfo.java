/*
 * Wraps a list of SourceRes entries under res. The list is handed out by reference.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

public class SourceInfo {
    private ArrayList<SourceRes> res;

    public ArrayList<SourceRes> getRes() {
        return res;
    }
}
