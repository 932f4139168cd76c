/*
 * Serializable read-only profile with avatar, username, regtime, credit, threads, helpnum and
 * isfollow. Every field is a string, counts and the follow flag included, so callers parse them
 * before doing arithmetic or tests.
 */
package com.dradera.club.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UserInfo implements Serializable {
    private String avatar;
    private String username;
    private String regtime;
    private String credit;
    private String threads;
    private String helpnum;
    private String isfollow;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getRegtime() {
        return regtime;
    }

    public String getCredit() {
        return credit;
    }

    public String getThreads() {
        return threads;
    }

    public String getHelpnum() {
        return helpnum;
    }

    public String getIsfollow() {
        return isfollow;
    }
}
