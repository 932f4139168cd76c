/*
 * Declares a class with only an empty constructor and no state.
 */
package com.dradera.club.event;

public class PushEvent {

    public PushEvent() {
    }

}
