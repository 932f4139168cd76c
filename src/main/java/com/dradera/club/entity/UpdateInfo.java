/*
 * Read-only update check result with isnew, cv, desc, url and coerce. All are strings, so callers
 * compare text rather than booleans or numbers.
 */
package com.dradera.club.entity;

public class UpdateInfo {
    private String isnew;
    private String cv;
    private String desc;
    private String url;
    private String coerce;

    public String getIsnew() {
        return isnew;
    }

    public String getCv() {
        return cv;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getCoerce() {
        return coerce;
    }
}
