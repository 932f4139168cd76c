/*
 * Carries a single public boolean, isVisibled, taken from the constructor argument.
 */
package com.dradera.club.event;

public class MoreButionEvent {
    public boolean isVisibled;

    public MoreButionEvent(boolean is) {
        this.isVisibled = is;
    }

}
