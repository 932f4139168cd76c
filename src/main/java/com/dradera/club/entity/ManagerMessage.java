/*
 * Pairs a kind, USER or MESSAGE, with an id and a Class. The constructor just stores all three,
 * and the public fields can be reassigned later.
 */
package com.dradera.club.entity;

/**
 * 后台管理
 */
public class ManagerMessage {

    public ManagerType type = null;
    public String id = null;
    public Class cls = null;

    public enum ManagerType {
        USER,
        MESSAGE

    }

    public ManagerMessage(ManagerType type, String id, Class cls) {
        this.type = type;
        this.id = id;
        this.cls = cls;
    }
}
