/*
 * Read-only holder of a user's isexperts flag, avatar, username and uid. All are strings, and
 * there are no setters.
 */
package com.dradera.club.entity;

public class VoiceUserInfo {
    private String isexperts;
    private String avatar;
    private String username;
    private String uid;

    public String getIsexperts() {
        return isexperts;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getUid() {
        return uid;
    }
}
