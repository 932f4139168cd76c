/*
 * Holds a search term and a user id, and converts them to and from database rows through the
 * columns searchName and userId. buildContentValues writes both fields into a ContentValues.
 * parseCursorToBean reads them back from the cursor's current row, so both methods must keep the
 * same column names.
 */
package com.dradera.club.event;

import android.content.ContentValues;
import android.database.Cursor;

public class SearchHistoryBean {
    public String searchName;
    public String userId;

    public SearchHistoryBean() {

    }

    public SearchHistoryBean(String userId, String searchName) {
        this.userId = userId;
        this.searchName = searchName;
    }

    public static ContentValues buildContentValues(SearchHistoryBean searcher) {
        ContentValues cv = new ContentValues();
        cv.put("searchName", searcher.searchName);
        cv.put("userId", searcher.userId);
        return cv;
    }

    /**
     * The cursor must already be positioned on a row, and its query must include both columns,
     * because getColumnIndex returns -1 for an absent column.
     */
    public static SearchHistoryBean parseCursorToBean(Cursor cursor) {
        SearchHistoryBean searcher = new SearchHistoryBean();
        searcher.searchName = cursor.getString(cursor.getColumnIndex("searchName"));
        searcher.userId = cursor.getString(cursor.getColumnIndex("userId"));
        return searcher;
    }
}
