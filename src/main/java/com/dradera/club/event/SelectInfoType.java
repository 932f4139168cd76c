/*
 * Carries a SelectType together with an id and a name. All three are fixed at construction and
 * exposed only through getters. The fully qualified SelectType spelled in the constructor and
 * getter is the same type as the import.
 */
package com.dradera.club.event;

import com.dradera.club.enumeration.SelectType;

public class SelectInfoType {

    private SelectType mType = null;
    private String mId = null;
    private String mName = null;

    public SelectInfoType(com.dradera.club.enumeration.SelectType type, String id, String name) {
        mType = type;
        mId = id;
        mName = name;
    }

    public com.dradera.club.enumeration.SelectType getmType() {
        return mType;
    }

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }
}
