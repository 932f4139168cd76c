/*
 * Holds one TalkMessage that stays null until setMsg is called, with a plain getter and setter.
 */
package com.dradera.club.event;

import com.dradera.club.entity.TalkMessage;

public class JumpOut {
    private TalkMessage msg = null;

    public TalkMessage getMsg() {
        return msg;
    }

    public void setMsg(TalkMessage msg) {
        this.msg = msg;
    }
}
