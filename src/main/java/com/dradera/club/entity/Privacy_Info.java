/*
 * Wraps a single Privacy_Res under res. It is null when unset.
 */
package com.dradera.club.entity;

public class Privacy_Info {
    private Privacy_Res res;

    public Privacy_Res getRes() {
        return res;
    }
}
