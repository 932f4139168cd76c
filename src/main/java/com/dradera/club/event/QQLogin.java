/*
 * Carries one raw Class reference, public and set by the constructor.
 */
package com.dradera.club.event;

public class QQLogin {
    public Class cls = null;

    public QQLogin(Class cls) {
        this.cls = cls;
    }
}
