/*
 * Wraps a single HighSearch_Res under res. It is null when unset.
 */
package com.dradera.club.entity;

public class HighSearch_Info {
    private HighSearch_Res res;

    public HighSearch_Res getRes() {
        return res;
    }
}
