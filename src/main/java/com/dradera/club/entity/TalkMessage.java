/*
 * One message in a conversation, extending TalkMessageBase. Its server-side fields cover the post
 * id, type, expert flag, the body, url, read state, the sender's name, uid and avatar, a dateline,
 * an expert icon, refund, links, a timer, a color, and install and uninstall texts. A second group
 * of fields tracks the message on the device: whether it was downloaded, is local or failed, its
 * progress, a temporary url, a view reference, a tid and a position. Many fields have both getters
 * and setters, so a message can be built or patched locally.
 */
package com.dradera.club.entity;

import android.widget.TextView;

import java.util.ArrayList;

public class TalkMessage extends TalkMessageBase {
    private String pid;
    private String type;
    private String isexperts;
    /**
     * Typed Object rather than String, so setMessage accepts any value. Callers must check the
     * runtime type before casting.
     */
    private Object message;
    private String url;
    private String read;
    private String isuser;
    private String username;
    private String uid;
    private String avatar;
    private String dateline;
    private String experticon;
    private String refund;
    /**
     * Each Links entry pairs a _key with a _val. The list is null when unset.
     */
    private ArrayList<Links> links;
    private String timer;
    private String color;
    private String install;
    private String uninstall;
    // The fields below are kept by the client, not sent by the server.
    private boolean isDownLoad;
    private boolean isLocal;
    private boolean isFaile;
    /**
     * A plain int with no range check, so setProgress stores any value, negatives included.
     */
    private int progress;
    /**
     * Declared as Object, but its only writer, setTv, takes a TextView. getTv therefore returns
     * either null or a TextView.
     */
    private Object tv;
    private String tempUrl;
    /**
     * messageOfTid and postion have setters but no getters, so nothing outside this class can read
     * them back.
     */
    private String messageOfTid;
    private int postion;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsexperts() {
        return isexperts;
    }

    public Object getMessage() {
        return message;
    }

    /**
     * Stores the reference as given, with no copy and no type check.
     */
    public void setMessage(Object message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getIsuser() {
        return isuser;
    }

    public void setIsuser(String isuser) {
        this.isuser = isuser;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDateline() {
        return dateline;
    }

    public String getExperticon() {
        return experticon;
    }

    public String getRefund() {
        return refund;
    }

    public ArrayList<Links> getLinks() {
        return links;
    }

    public String getTimer() {
        return timer;
    }

    public String getColor() {
        return color;
    }

    public String getInstall() {
        return install;
    }

    public String getUninstall() {
        return uninstall;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(boolean isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public boolean isFaile() {
        return isFaile;
    }

    public void setIsFaile(boolean isFaile) {
        this.isFaile = isFaile;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Object getTv() {
        return tv;
    }

    public void setTv(TextView tv) {
        this.tv = tv;
    }

    public String getTempUrl() {
        return tempUrl;
    }

    public void setTempUrl(String tempUrl) {
        this.tempUrl = tempUrl;
    }

    public void setMessageOfTid(String messageOfTid) {
        this.messageOfTid = messageOfTid;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }
}
