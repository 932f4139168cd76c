/*
 * Serializable read-only holder of the icon, maxpic, type and path strings for one source item. It
 * has no setters.
 */
package com.dradera.club.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SourceRes implements Serializable {
    private String icon;
    private String maxpic;
    private String type;
    private String path;

    public String getIcon() {
        return icon;
    }

    public String getMaxpic() {
        return maxpic;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
