/*
 * Read-only search row with lastposter, title, dateline, tips, url and avatar strings. It has no
 * setters, and dateline is kept as text without being parsed.
 */
package com.dradera.club.entity;

public class SearchItem {
    private String lastposter;
    private String title;
    private String dateline;
    private String tips;
    private String url;
    private String avatar;

    public String getLastposter() {
        return lastposter;
    }

    public String getTitle() {
        return title;
    }

    public String getDateline() {
        return dateline;
    }

    public String getTips() {
        return tips;
    }

    public String getUrl() {
        return url;
    }

    public String getAvatar() {
        return avatar;
    }
}
