package com.dradera.club.entity;

public class Splash {
    private String image;
    private String url;
    private String starttime;
    // The reply spells this key endiime; the value is a time in milliseconds, as is starttime.
    private String endiime;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndiime() {
        return endiime;
    }
}
