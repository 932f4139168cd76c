/*
 * Wraps one HighSearch_List under list, which is null until setList runs.
 */
package com.dradera.club.entity;

public class HighSearch_Res {
    private HighSearch_List list = null;

    public HighSearch_List getList() {
        return list;
    }

    public void setList(HighSearch_List list) {
        this.list = list;
    }

}
