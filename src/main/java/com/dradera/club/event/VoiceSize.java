/*
 * Pairs an int size with a Class reference; both are public and set by the constructor.
 */
package com.dradera.club.event;

public class VoiceSize {
    public int size = 0;
    public Class cls = null;

    public VoiceSize(int size, Class cls) {
        this.size = size;
        this.cls = cls;
    }
}
