/*
 * Read-only holder of a header's title, tips, icon and url strings. There are no setters, and any
 * field left unset is null.
 */
package com.dradera.club.entity;

public class FirstHeader {
    private String title;
    private String tips;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
