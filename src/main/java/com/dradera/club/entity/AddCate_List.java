/*
 * Serializable read-only entry of title, url and icon, so it can travel in an Intent or Bundle.
 */
package com.dradera.club.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AddCate_List implements Serializable {
    private String title;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
