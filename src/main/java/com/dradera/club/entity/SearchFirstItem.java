/*
 * A search result group with a title, url and style, plus a list of ListBean rows. Each row holds
 * title, message, lastposter, fname and url strings. Only getters exist, and the list is handed
 * out by reference and is null if never filled.
 */
package com.dradera.club.entity;

import java.util.ArrayList;

public class SearchFirstItem {
    private String title;
    private String url;
    private String style;
    private ArrayList<ListBean> list;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getStyle() {
        return style;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    /**
     * Declared static, so rows can exist without an enclosing SearchFirstItem instance.
     */
    public static class ListBean {
        private String title;
        private String message;
        private String lastposter;
        private String fname;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getLastposter() {
            return lastposter;
        }

        public String getFname() {
            return fname;
        }

        public String getUrl() {
            return url;
        }
    }
}
