/*
 * Declares a class with an empty constructor and no fields.
 */
package com.dradera.club.event;

public class SendHBSuccess {

    public SendHBSuccess() {
    }

}
