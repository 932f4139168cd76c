/*
 * Describes one thread row in a list: tid, url, title, last poster and post, replies, thumbnail
 * list, message, forum name, read_tier, updatetips and an optional nested Reply. Most fields have
 * only getters. url, isread, title, lastposter, avatar, timages and updatetips also have setters,
 * so code that already holds the object can rewrite them for display. The nested Reply carries its
 * own playback flags, and callers change those through Reply's setters rather than through
 * ForumItem.
 */
package com.dradera.club.entity;

import java.util.List;

public class ForumItem {
    private String tid;
    private String url;
    private String isread;
    private String title;
    private String lastposter;
    private String lastuid;
    private String avatar;
    private String lastpost;
    private String replies;
    /**
     * The only numeric field taken with the row. As an int it reads 0 when never given, while the
     * string fields read null.
     */
    private int helpcredit;
    /**
     * Null unless a list was supplied, so check it before reading its size or items.
     */
    private List<String> timages;
    private String message;
    private String forumname;
    private String read_tier;
    private String updatetips;
    /**
     * Null when the row has no nested reply. It has only a getter, so it cannot be replaced from
     * outside.
     */
    private Reply reply;
    // Set by the client: ad marks an advertisement row, time the group stamp of the time line.
    private boolean ad;
    /**
     * Reads 0 until setTime is called.
     */
    private long time;

    public String getTid() {
        return tid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLastposter() {
        return lastposter;
    }

    public void setLastposter(String lastposter) {
        this.lastposter = lastposter;
    }

    public String getLastuid() {
        return lastuid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLastpost() {
        return lastpost;
    }

    public String getReplies() {
        return replies;
    }

    public int getHelpcredit() {
        return helpcredit;
    }

    public List<String> getTimages() {
        return timages;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up here.
     */
    public void setTimages(List<String> timages) {
        this.timages = timages;
    }

    public String getMessage() {
        return message;
    }

    public String getForumname() {
        return forumname;
    }

    public String getRead_tier() {
        return read_tier;
    }

    public String getUpdatetips() {
        return updatetips;
    }

    public void setUpdatetips(String updatetips) {
        this.updatetips = updatetips;
    }

    public Reply getReply() {
        return reply;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The voice reply shown under a thread; isDownLoad and lunch are playback state kept by the
     * client.
     */
    public static class Reply {
        /**
         * Holds a reply's msg, title, type, timer and url as read-only strings. Only the two flags
         * below can be changed.
         */
        private String msg;
        private String title;
        private String type;
        private String timer;
        private String url;
        private boolean isDownLoad;
        private boolean lunch;

        public String getMsg() {
            return msg;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getTimer() {
            return timer;
        }

        public String getUrl() {
            return url;
        }

        public boolean isDownLoad() {
            return isDownLoad;
        }

        /**
         * The setter is named setIsDownLoad while the getter is isDownLoad. Both read and write
         * the same flag, which starts false.
         */
        public void setIsDownLoad(boolean isDownLoad) {
            this.isDownLoad = isDownLoad;
        }

        public boolean isLunch() {
            return lunch;
        }

        /**
         * Starts false and changes only through this setter.
         */
        public void setLunch(boolean lunch) {
            this.lunch = lunch;
        }
    }
}
