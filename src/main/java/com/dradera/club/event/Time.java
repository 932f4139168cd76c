/*
 * Holds a second count and an optional Class reference. The public start flag stays false until a
 * caller sets it.
 */
package com.dradera.club.event;

public class Time {
    public int second = 0;
    public Class cls = null;
    public boolean start = false;

    public Time(int second) {
        this.second = second;
    }

    public Time(int second, Class cls) {
        this.second = second;
        this.cls = cls;
    }
}
