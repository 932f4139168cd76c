/*
 * Extends PublishBase with a list of further PublishBase entries, so one entry can nest others of
 * the same base type.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

/**
 * 发帖页面
 *
 */
public class PublishInfo extends PublishBase {

    private ArrayList<PublishBase> param = null;

    public ArrayList<PublishBase> getParam() {
        return param;
    }

    public void setParam(ArrayList<PublishBase> param) {
        this.param = param;
    }

}
