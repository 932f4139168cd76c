/*
 * Read-only pair of a title string and a txt string.
 */
package com.dradera.club.entity;

public class MoreTextView {
    private String title;
    private String txt;

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }
}
