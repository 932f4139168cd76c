/*
 * Wraps one AllCate_Res under res, which is null until set.
 */
package com.dradera.club.entity;

/**
 * 所有版块
 *
 */
public class AllCate_Info {
    private AllCate_Res res = null;

    public AllCate_Res getRes() {
        return res;
    }

    public void setRes(AllCate_Res res) {
        this.res = res;
    }
}
