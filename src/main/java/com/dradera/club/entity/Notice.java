/*
 * Read-only record of one notice: id, opuid, opusername, reason, dateline, url, avatar and state.
 * All are strings, id and dateline included, so any numeric or date use needs the caller to parse
 * them. There are no setters, so a notice cannot be changed once filled.
 */
package com.dradera.club.entity;

public class Notice {
    private String id;
    private String opuid;
    private String opusername;
    private String reason;
    private String dateline;
    private String url;
    private String avatar;
    private String state;

    public String getId() {
        return id;
    }

    public String getOpuid() {
        return opuid;
    }

    public String getOpusername() {
        return opusername;
    }

    public String getReason() {
        return reason;
    }

    public String getDateline() {
        return dateline;
    }

    public String getUrl() {
        return url;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getState() {
        return state;
    }
}
