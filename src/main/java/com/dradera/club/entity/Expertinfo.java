/*
 * Read-only holder of an expert entry's five strings: install, uninstall, content, username and
 * avatar. There are no setters or constructor, so callers only read them, and unset ones are null.
 */
package com.dradera.club.entity;

public class Expertinfo {
    private String install;
    private String uninstall;
    private String content;
    private String username;
    private String avatar;

    public String getInstall() {
        return install;
    }

    public String getUninstall() {
        return uninstall;
    }

    public String getContent() {
        return content;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
