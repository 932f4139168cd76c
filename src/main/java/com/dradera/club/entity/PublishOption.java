/*
 * Serializable choice within a publish field. Its desc and value are read-only.
 */
package com.dradera.club.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class PublishOption implements Serializable {
    private String desc;
    private String value;
    // fieldname and isSelected are set by the client.
    private String fieldname;
    /**
     * Public field with no accessor, so callers read and write it directly. It starts false.
     */
    public boolean isSelected;

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }

    public String getFieldname() {
        return fieldname;
    }

    /**
     * fieldname can be set after creation, for example to the fieldname of the field that owns the
     * option.
     */
    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }
}
