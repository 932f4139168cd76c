/*
 * Read-only area record with id, country and code strings. It has no setters and no constructor
 * arguments.
 */
package com.dradera.club.event;

public class AreaBean {
    private String id;
    private String country;
    private String code;

    public String getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }
}
