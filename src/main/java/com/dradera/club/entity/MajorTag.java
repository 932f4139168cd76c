/*
 * Serializable tag with a tagid and a tagname, both strings. Each has a getter and a setter, so
 * callers can build or relabel a tag after creation.
 */
package com.dradera.club.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class MajorTag implements Serializable {
    private String tagid;
    private String tagname;

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }
}
