/*
 * Mutable holder for one chat message: sender name, avatar, image source, link list, URL, time
 * text, upload progress, and flags for local, failed and download messages. All references start
 * null, progress at 0 and every flag false. message and tv are typed Object, so readers must check
 * the runtime type before casting. The field Links shares its type's name; inside this class the
 * name means the type in type positions and the field in expressions.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

/**
 * 班级消息
 *
 */
public class ClassMessage {
    /**
     * 昵称
     */
    private String username = null;

    /**
     * 消息 - 字符串类型（文字，或者网络链接）,以及具体的HTML代码
     */
    private Object message = null;

    /**
     * 头像
     */
    private String avatar = null;

    /**
     * 图片url
     */
    private String src = null;

    /**
     * 头像-非网络 - 控件
     */
    private Object tv = null;

    /**
     * 上传进度
     */
    private int progress = 0;

    /**
     * 是否是本地图片
     */
    private boolean isLocal = false;

    /**
     * 是否上传失败
     */
    private boolean isFaile = false;

    /**
     * xml 自定义链接
     */
    private ArrayList<Links> Links = null;

    /**
     * 是否是下载链接
     */
    private boolean isDownLoad = false;

    /**
     * 消息的链接
     */
    private String url = null;

    /**
     * 发送的时间
     */
    private String timer = null;

    /**
     * timer is kept as raw text and never parsed here.
     */
    public String getTimer() {
        return timer;
    }


    public void setTimer(String timer) {
        this.timer = timer;
    }

    /**
     * 是否是下载链接的判断
     *
     * @return
     */
    public boolean isDownLoad() {
        return isDownLoad;
    }

    public void setIsDownLoad(boolean isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    /**
     * 链接
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 是否失败
     *
     * @return
     */
    public boolean isFaile() {
        return isFaile;
    }

    public void setIsFaile(boolean isFaile) {
        this.isFaile = isFaile;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * No range check: any int is stored as the progress value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The returned Object is whatever setTv stored, so callers cast it to the type they expect.
     */
    public Object getTv() {
        return tv;
    }

    public void setTv(Object tv) {
        this.tv = tv;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Returns the stored list itself, or null until setmLinks is called; it does not follow the
     * get/set naming of the other accessors.
     */
    public ArrayList<Links> links() {
        return Links;
    }

    public void setmLinks(ArrayList<Links> Links) {
        this.Links = Links;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
