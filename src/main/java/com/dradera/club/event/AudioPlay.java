/*
 * Carries a pid, a url and a Class, plus optional extras that are public and writable. Five
 * constructors differ only in which extra they also set: a touch flag, a list position, both of
 * these, or a List_Forum adapter. Any extra not passed keeps its default.
 */
package com.dradera.club.event;

import com.dradera.club.adapter.List_Forum;

public class AudioPlay {
    public String pid = null;
    public String url = null;
    public Class<?> cls = null;
    public boolean touch = false;
    /**
     * -1 marks that no position was given; only the two constructors that take an int replace it.
     */
    public int postion = -1;
    /**
     * Stays null unless the adapter-taking constructor is used.
     */
    public List_Forum adapter;

    public AudioPlay(String id, String url, Class<?> cls) {
        this.pid = id;
        this.url = url;
        this.cls = cls;
    }

    public AudioPlay(String id, String url, Class<?> cls, int pos) {
        this.pid = id;
        this.url = url;
        this.cls = cls;
        this.postion = pos;
    }

    public AudioPlay(String id, String url, Class<?> cls, boolean touch) {
        this.pid = id;
        this.url = url;
        this.cls = cls;
        this.touch = touch;
    }

    public AudioPlay(String id, String url, Class<?> cls, boolean touch, int pos) {
        this.pid = id;
        this.url = url;
        this.cls = cls;
        this.touch = touch;
        this.postion = pos;
    }

    public AudioPlay(String id, String url, Class<?> cls, List_Forum adapter) {
        this.pid = id;
        this.url = url;
        this.cls = cls;
        this.adapter = adapter;
    }
}
