/*
 * Read-only holder of an entry's power, tips, path, numeric cmd, icon, title and style; with no
 * setters, fields stay null or 0 unless filled by reflection.
 */
package com.dradera.club.entity;

public class Action_More {
    private String power;
    private String tips;
    private String path;
    private int cmd;
    private String icon;
    private String title;
    private String style;

    public String getPower() {
        return power;
    }

    public String getTips() {
        return tips;
    }

    public String getPath() {
        return path;
    }

    public int getCmd() {
        return cmd;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getStyle() {
        return style;
    }
}
