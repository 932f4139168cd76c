/*
 * Serializable description of one field on a publish form. It holds the field's type, fieldname,
 * desc, tips, value and on strings, plus lists of PublishOption choices, hidden strings and
 * AlertContent items. It has only getters, but the lists are handed out by reference, so changes
 * made through them reach this object.
 */
package com.dradera.club.entity;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class PublishBase implements Serializable {
    private String type;
    private String fieldname;
    private String desc;
    private String tips;
    private String value;
    private String on;
    private ArrayList<PublishOption> option;
    private ArrayList<String> hidden;
    private ArrayList<AlertContent> alertContents;

    public String getType() {
        return type;
    }

    public String getFieldname() {
        return fieldname;
    }

    public String getDesc() {
        return desc;
    }

    public String getTips() {
        return tips;
    }

    public String getValue() {
        return value;
    }

    public String getOn() {
        return on;
    }

    public ArrayList<PublishOption> getOption() {
        return option;
    }

    public ArrayList<String> getHidden() {
        return hidden;
    }

    public ArrayList<AlertContent> getAlertContents() {
        return alertContents;
    }
}
