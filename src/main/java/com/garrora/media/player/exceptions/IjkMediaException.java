/*
 * Checked exception type with no fields or behaviour beyond those of Exception.
 */
package com.garrora.media.player.exceptions;

/**
 * 异常
 */
public class IjkMediaException extends Exception {

    private static final long serialVersionUID = 7234796519009099506L;
}
