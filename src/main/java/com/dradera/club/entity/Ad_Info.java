/*
 * Holds ad data: a list of position strings and separate Android and iOS ad values. All three are
 * null until set, and the getter returns the stored list itself, so changes made through it change
 * this object.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

public class Ad_Info {
    private ArrayList<String> position = null;
    private String androidad = null;
    private String iosad = null;

    public ArrayList<String> getPosition() {
        return position;
    }

    public void setPosition(ArrayList<String> position) {
        this.position = position;
    }

    public String getAndroidad() {
        return androidad;
    }

    public void setAndroidad(String androidad) {
        this.androidad = androidad;
    }

    public String getIosad() {
        return iosad;
    }

    public void setIosad(String iosad) {
        this.iosad = iosad;
    }

}
