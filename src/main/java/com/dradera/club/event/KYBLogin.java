/*
 * Carries one public url string, set by the constructor and still writable.
 */
package com.dradera.club.event;

public class KYBLogin {
    public String url = null;

    public KYBLogin(String url) {
        this.url = url;
    }
}
