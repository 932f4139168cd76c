package com.dradera.club.event;

/**
 * Asks for the upload of a failed picture to be tried again; url is its local address.
 */
public class ReUpLoadImg {
    public String url = null;

    public ReUpLoadImg(String url) {
        this.url = url;
    }
}
