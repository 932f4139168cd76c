/*
 * Read-only option with a name, a select value and a typeid. select is a string here, not a
 * boolean.
 */
package com.dradera.club.entity;

public class Privacy_List {
    private String name;
    private String select;
    private String typeid;

    public String getName() {
        return name;
    }

    public String getSelect() {
        return select;
    }

    public String getTypeid() {
        return typeid;
    }
}
