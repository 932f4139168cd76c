/*
 * Wraps one Search_Res under res, which is null until setRes runs.
 */
package com.dradera.club.entity;

public class Search_Info {
    private Search_Res res = null;

    public Search_Res getRes() {
        return res;
    }

    public void setRes(Search_Res res) {
        this.res = res;
    }
}
