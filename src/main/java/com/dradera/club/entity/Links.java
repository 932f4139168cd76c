package com.dradera.club.entity;

public class Links {
    // Each _key found in a message is shown as a link to _val.
    private String _key;
    private String _val;

    public String get_key() {
        return _key;
    }

    public String get_val() {
        return _val;
    }
}
