/*
 * Read-only holder of a name, a typeid and a type string. It has no setters.
 */
package com.dradera.club.entity;

public class ForumType {
    private String name;
    private String typeid;
    private String type;

    public String getName() {
        return name;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getType() {
        return type;
    }
}
