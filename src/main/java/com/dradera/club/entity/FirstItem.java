/*
 * Read-only holder of one row's title, desc, dateline, tips, url and icon, all strings. Nothing
 * here parses dateline, so reading it as a date is left to the caller.
 */
package com.dradera.club.entity;

public class FirstItem {
    private String title;
    private String desc;
    private String dateline;
    private String tips;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDateline() {
        return dateline;
    }

    public String getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
