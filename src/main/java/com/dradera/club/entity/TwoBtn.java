/*
 * Read-only pair of a title string and a url string.
 */
package com.dradera.club.entity;

public class TwoBtn {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
