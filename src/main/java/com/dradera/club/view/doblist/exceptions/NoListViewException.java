package com.dradera.club.view.doblist.exceptions;

/**
 * Thrown when DobList is used before a ListView is registered.
 */
public class NoListViewException extends Exception {

    public NoListViewException() {
        super("No ListView registered");
    }
}
