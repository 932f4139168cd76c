/*
 * Read-only holder of a forum entry's fid, title, desc, icon, threads, todaycout, follow,
 * allowthread and linetext. Every field is a string, counts included, so callers parse threads or
 * todaycout themselves if they need numbers.
 */
package com.dradera.club.entity;

public class ForumList {
    private String fid;
    private String title;
    private String desc;
    private String icon;
    private String threads;
    private String todaycout;
    private String follow;
    private String allowthread;
    private String linetext;

    public String getFid() {
        return fid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getThreads() {
        return threads;
    }

    public String getTodaycout() {
        return todaycout;
    }

    public String getFollow() {
        return follow;
    }

    /**
     * follow is the only field with a setter, so a caller can update it on an object it already
     * holds.
     */
    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getAllowthread() {
        return allowthread;
    }

    public String getLinetext() {
        return linetext;
    }
}
