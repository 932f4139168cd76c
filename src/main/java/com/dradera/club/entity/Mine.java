/*
 * Read-only holder of a title, url, tips and icon string for one entry. Any field left unset is
 * null.
 */
package com.dradera.club.entity;

public class Mine {
    private String title;
    private String url;
    private String tips;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTips() {
        return tips;
    }

    public String getIcon() {
        return icon;
    }
}
