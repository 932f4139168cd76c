/*
 * Binds the generic DataBaseDao to search history: it opens its own DbHelper, points the base at
 * search_table, and leaves row-to-bean and bean-to-values conversion to static SearchHistoryBean
 * methods.
 */
package com.dradera.club.xmc_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dradera.club.event.SearchHistoryBean;

public class SeachHistoryDao extends DataBaseDao<SearchHistoryBean> {
    public SeachHistoryDao(Context context) {
        super(new DbHelper(context));
    }

    @Override
    protected String getTableName() {
        return DbHelper.TABLE_NAME;
    }

    @Override
    public SearchHistoryBean parseCursorToBean(Cursor cursor) {
        return SearchHistoryBean.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(SearchHistoryBean bean) {
        return SearchHistoryBean.buildContentValues(bean);
    }
}
