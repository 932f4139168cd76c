/*
 * Serializable read-only holder of a url, an icon and a title string. It has no constructor
 * arguments and no setters.
 */
package com.dradera.club.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Index implements Serializable {
    private String url;
    private String icon;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
