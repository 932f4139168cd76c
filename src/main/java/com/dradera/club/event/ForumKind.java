/*
 * Event holding one int index, fixed by its constructor.
 */
package com.dradera.club.event;

public class ForumKind {
    private int index;

    public ForumKind(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
