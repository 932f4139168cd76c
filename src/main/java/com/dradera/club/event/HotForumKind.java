/*
 * Event pairing an int index with a Class reference. Both are fixed at construction and read
 * through getters.
 */
package com.dradera.club.event;

public class HotForumKind {
    private int index;
    private Class<?> cls;

    public HotForumKind(int index, Class<?> cls) {
        this.index = index;
        this.cls = cls;
    }

    public int getIndex() {
        return index;
    }

    public Class<?> getCls() {
        return cls;
    }
}
