/*
 * A title and url pair. Only title has a setter, so an entry can be relabelled while its url stays
 * fixed.
 */
package com.dradera.club.entity;

public class Search_Commend {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }
}
