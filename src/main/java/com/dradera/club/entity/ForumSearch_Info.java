/*
 * Wraps a single ForumSearch_Res under res. It is null when unset.
 */
package com.dradera.club.entity;

public class ForumSearch_Info {
    private ForumSearch_Res res;

    public ForumSearch_Res getRes() {
        return res;
    }
}
