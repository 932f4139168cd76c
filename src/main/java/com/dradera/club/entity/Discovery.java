/*
 * One discovery row: title, url, icon and val come from parsing and are read-only, while tips and
 * item can be changed afterwards. Fields left unfilled stay null, and item stays 0 until setItem
 * is called.
 */
package com.dradera.club.entity;

public class Discovery {
    private String title;
    private String url;
    private String icon;
    private String tips;
    private String val;
    // Set by the client after parsing: the group the row belongs to.
    private int item;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getTips() {
        return tips;
    }

    /**
     * Lets the row's tips be replaced after parsing without building a new row.
     */
    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getVal() {
        return val;
    }

    public int getItem() {
        return item;
    }

    /**
     * Rows never given a group keep item 0.
     */
    public void setItem(int item) {
        this.item = item;
    }
}
