package com.dradera.club.nineoldandroids.util;

/**
 * Thrown when a requested property cannot be found.
 */
public class NoSuchPropertyException extends RuntimeException {
    /**
     * This is unchecked, so callers need not declare it; s becomes the message.
     */
    public NoSuchPropertyException(String s) {
        super(s);
    }
}
