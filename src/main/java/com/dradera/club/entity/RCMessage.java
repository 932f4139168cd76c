/*
 * Read-only pair of a name string and a message string.
 */
package com.dradera.club.entity;

public class RCMessage {
    private String name;
    private String message;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
