/*
 * Holds a success flag, pid and path. Only the five-argument constructor also sets onlyDownload
 * and url; the three-argument one leaves them false and null.
 */
package com.dradera.club.event;

public class DownVoice {
    public boolean success = false;
    public String pid = null;
    public String path = null;
    public boolean onlyDownload = false;
    public String url = null;

    public DownVoice(boolean success, String pid, String path) {
        this.success = success;
        this.path = path;
        this.pid = pid;
    }

    public DownVoice(boolean success, String pid, String path, boolean onlyDownload, String url) {
        this.url = url;
        this.success = success;
        this.onlyDownload = onlyDownload;
        this.path = path;
        this.pid = pid;
    }
}
