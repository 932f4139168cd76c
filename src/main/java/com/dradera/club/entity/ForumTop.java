/*
 * Read-only pair made of a subject string and a url string.
 */
package com.dradera.club.entity;

public class ForumTop {
    private String subject;
    private String url;

    public String getSubject() {
        return subject;
    }

    public String getUrl() {
        return url;
    }
}
