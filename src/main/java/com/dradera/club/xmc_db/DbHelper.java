/*
 * Opens the local SQLite file that holds search-history rows tied to a user id. The Android helper
 * calls onCreate once when the file is first made and onUpgrade when VERSION is raised. The public
 * name constants let other classes address the table and its columns.
 */
package com.dradera.club.xmc_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    public static final String DB_CITY_NAME = "xmc_fei.db";

    public static final int VERSION = 1;

    public static final String TABLE_NAME = "search_table";
    public static final String ID = "_id";
    public static final String USER_ID = "userId";
    public static final String SEARCH_NAME = "searchName";

    private static final String SQL_CREATE_TABLE = "CREATE TABLE search_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "userId varchar(50) not null," +
            "searchName varchar(50))";
    private static final String SQL_CREATE_UNIQUE_INDEX = "CREATE UNIQUE INDEX city_unique_index ON search_table(\"time\")";

    private static final String SQL_DELETE_TABLE = "DROP TABLE search_table";
    private static final String SQL_DELETE_UNIQUE_INDEX = "DROP INDEX city_unique_index";

    public DbHelper(Context context) {
        super(context, DB_CITY_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The create runs in its own transaction; on an exception the trace is printed and the
        // transaction ends unmarked, so it rolls back and no table is made.
        db.beginTransaction();
        try {
            db.execSQL(SQL_CREATE_TABLE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal versions return early; otherwise an empty transaction is marked successful, so
        // existing rows and schema stay as they are.
        if (newVersion == oldVersion)
            return;
        db.beginTransaction();
        try {
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

}
