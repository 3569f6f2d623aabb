/*
 * Opens the log.db database at version 2, which holds one tbl_log table whose id increases
 * automatically with each inserted row.
 */
package com.dalrolor.iotaccountkey.business.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LogSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = "LogSQLiteOpenHelper";

    private static final String DB_NAME = "log.db";

    private static final int VERSION = 2;

    public LogSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "log database onCreate");
        try {
            // Errors are logged and swallowed, so onCreate returns normally even when the table
            // was not created.
            db.execSQL("CREATE TABLE tbl_log (id INTEGER PRIMARY KEY autoincrement , log_tag TEXT , log_time TEXT , log_content TEXT , try_upload_times INTEGER);");
        } catch (Exception e) {
            Log.e(TAG, "Create DataBase error: ", e);
        }
        Log.d(TAG, "log database created.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "log database upgraded.");
        try {
            // Any upgrade, such as from version 1 to 2, discards every stored log row before
            // onCreate recreates the table empty.
            db.execSQL("DROP TABLE IF EXISTS tbl_log;");
        } catch (Exception e) {
            Log.e(TAG, "drop DataBase error: ", e);
        }
        onCreate(db);
        Log.d(TAG, "log database upgraded.");
    }
}
