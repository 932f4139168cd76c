/*
 * Mutable holder pairing an integer position with a red flag, both set by the constructor and
 * changeable later through setters.
 */
package com.dradera.club.event;

public class RedPoint {
    private int position = 0;
    private boolean isRed = false;

    public RedPoint(int position, boolean isRed) {
        this.position = position;
        this.isRed = isRed;
    }

    public boolean isRed() {
        return isRed;
    }


    public void setIsRed(boolean isRed) {
        this.isRed = isRed;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
