package com.dradera.club.xmc_db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one table mapped to beans of type T by the subclass. Values always reach SQLite as
 * bound arguments.
 */
public abstract class DataBaseDao<T> {
    protected final SQLiteOpenHelper helper;

    public DataBaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    protected abstract String getTableName();

    public abstract T parseCursorToBean(Cursor cursor);

    public abstract ContentValues getContentValues(T bean);

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long create(T bean) {
        return helper.getWritableDatabase().insert(getTableName(), null, getContentValues(bean));
    }

    /**
     * The arguments are those of SQLiteDatabase.query; never null, empty when nothing matches.
     */
    public List<T> get(String[] columns, String selection, String[] selectionArgs, String groupBy,
                       String having, String orderBy, String limit) {
        List<T> beans = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(getTableName(), columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                beans.add(parseCursorToBean(cursor));
            }
        } finally {
            cursor.close();
        }
        return beans;
    }

    /**
     * Returns the number of rows changed.
     */
    public int update(T bean, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().update(getTableName(), getContentValues(bean), whereClause, whereArgs);
    }

    public int deleteAll() {
        return helper.getWritableDatabase().delete(getTableName(), null, null);
    }
}
