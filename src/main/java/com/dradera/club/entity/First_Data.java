/*
 * Read-only holder of twelve strings for one entry: a title, an avatar and avatar_link, a
 * username, two desc lines, two tips lines, an icon and a url. Of these, only desc1 and tips1 each
 * come with their own color string.
 */
package com.dradera.club.entity;

public class First_Data {
    private String title;
    private String avatar;
    private String avatar_link;
    private String username;
    private String desc;
    private String desc1;
    /**
     * Kept as plain text. Nothing in this class parses or checks it as a color, and the same holds
     * for tips1_color.
     */
    private String desc1_color;
    private String tips;
    private String tips1;
    private String tips1_color;
    private String icon;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_link() {
        return avatar_link;
    }

    public String getUsername() {
        return username;
    }

    public String getDesc() {
        return desc;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc1_color() {
        return desc1_color;
    }

    public String getTips() {
        return tips;
    }

    public String getTips1() {
        return tips1;
    }

    public String getTips1_color() {
        return tips1_color;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
