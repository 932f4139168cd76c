/*
 * Read-only name and url of one entry in a category group.
 */
package com.dradera.club.entity;

public class AllCate_Sub {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
