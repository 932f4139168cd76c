/*
 * Holds a success flag, a result string in the field resule, an int id and a Class. The
 * three-argument constructor delegates with an id of 0, so 0 also marks that no id was given.
 */
package com.dradera.club.event;

public class VoiceResule {
    public boolean success = false;
    public String resule = null;
    public int id = 0;
    public Class cls = null;

    public VoiceResule(boolean success, String res, Class cls) {
        this(success, res, 0, cls);
    }

    public VoiceResule(boolean success, String res, int id, Class cls) {
        this.success = success;
        this.resule = res;
        this.id = id;
        this.cls = cls;

    }
}
