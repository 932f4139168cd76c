/*
 * Event carrying name, psd and formhash strings from its constructor. formhash has no getter, so
 * receivers can read only name and psd.
 */
package com.dradera.club.event;

public class OtherLoginSuccess {
    private String name;
    private String psd;
    private String formhash;

    public OtherLoginSuccess(String name, String psd, String formhash) {
        this.name = name;
        this.psd = psd;
        this.formhash = formhash;
    }

    public String getName() {
        return name;
    }

    public String getPsd() {
        return psd;
    }
}
