/*
 * One settings row holding type, name, text, desc, val and url strings. val is the only field with
 * a setter, so it is the one value callers can change after creation.
 */
package com.dradera.club.entity;

public class Setting {
    private String type;
    private String name;
    private String text;
    private String desc;
    private String val;
    private String url;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getDesc() {
        return desc;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getUrl() {
        return url;
    }
}
