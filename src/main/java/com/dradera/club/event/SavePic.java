/*
 * Carries one public url string given to the constructor.
 */
package com.dradera.club.event;

public class SavePic {
    public String url = null;

    public SavePic(String url) {
        this.url = url;
    }

}
