/*
 * Event carrying one nickname string. The constructor sets it and it cannot change afterwards.
 */
package com.dradera.club.event;

public class SetNickName {
    private String nickName;

    public SetNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }
}
