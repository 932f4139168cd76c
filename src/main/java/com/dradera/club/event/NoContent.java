/*
 * Wraps one constant of the enumeration NoContent, which is named in full because this class
 * shares its simple name.
 */
package com.dradera.club.event;

public class NoContent {

    private com.dradera.club.enumeration.NoContent mType = null;

    public NoContent(com.dradera.club.enumeration.NoContent type) {
        mType = type;
    }

    public com.dradera.club.enumeration.NoContent getmType() {
        return mType;
    }
}
