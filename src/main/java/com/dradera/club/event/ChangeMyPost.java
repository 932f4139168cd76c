/*
 * Carries one int, set at construction and exposed read-only as index.
 */
package com.dradera.club.event;

public class ChangeMyPost {

    private int index = 0;

    public ChangeMyPost(int type) {
        this.index = type;
    }

    public int getIndex() {
        return index;
    }
}
