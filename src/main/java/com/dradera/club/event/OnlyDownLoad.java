/*
 * Holds a success flag, pid and path. The onlyDownload flag stays false unless the four-argument
 * constructor is used, and unlike DownVoice there is no url field.
 */
package com.dradera.club.event;

public class OnlyDownLoad {
    public boolean success = false;
    public String pid = null;
    public String path = null;
    public boolean onlyDownload = false;

    public OnlyDownLoad(boolean success, String pid, String path) {
        this.success = success;
        this.path = path;
        this.pid = pid;
    }

    public OnlyDownLoad(boolean success, String pid, String path, boolean onlyDownload) {
        this.success = success;
        this.onlyDownload = onlyDownload;
        this.path = path;
        this.pid = pid;
    }
}
