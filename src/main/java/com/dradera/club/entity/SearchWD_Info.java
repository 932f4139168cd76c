/*
 * Wraps one SearchWD_Res under res, which is null until setRes is called.
 */
package com.dradera.club.entity;

public class SearchWD_Info {
    private SearchWD_Res res = null;

    public SearchWD_Res getRes() {
        return res;
    }

    public void setRes(SearchWD_Res res) {
        this.res = res;
    }
}
