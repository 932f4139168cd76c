package com.dradera.club.entity;

/**
 * Holds a forum's fid, title, total and icon as read-only strings, plus a selected flag that
 * callers can change.
 */
public class Forum {
    private String fid;
    private String title;
    private String total;
    private String icon;
    /**
     * Starts false and is the only field here with a setter.
     */
    private boolean selected;

    public String getFid() {
        return fid;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
