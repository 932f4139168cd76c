/*
 * Read-only holder of the type, url, title and img strings for one action entry. Any field left
 * unset is null.
 */
package com.dradera.club.entity;

public class WebMoreAction {
    private String type;
    private String url;
    private String title;
    private String img;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
