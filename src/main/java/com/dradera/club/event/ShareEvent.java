/*
 * Carries a platformName string taken from the constructor's name argument.
 */
package com.dradera.club.event;

public class ShareEvent {
    public String platformName = null;

    public ShareEvent(String name) {
        this.platformName = name;
    }
}
