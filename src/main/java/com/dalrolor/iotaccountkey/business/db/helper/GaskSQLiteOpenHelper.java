/*
 * Opens the GaskMobile.db database at version 1 and creates the game info table from the handler's
 * CREATE_TABLE_SQL.
 */
package com.dalrolor.iotaccountkey.business.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalrolor.iotaccountkey.business.db.TblGaskGameInfoHandler;

public class GaskSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "GaskSQLiteOpenHelper";

    private static final String DB_NAME = "GaskMobile.db";

    private static final int VERSION = 1;

    public GaskSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // A failure here is only logged, so the database can be left without the table, and
            // the handler's later queries then fail inside its catch blocks.
            db.execSQL(TblGaskGameInfoHandler.CREATE_TABLE_SQL);
        } catch (Exception e) {
            Log.e(TAG, "Create DataBase error: ", e);
        }
        Log.d(TAG, "log database created.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            // Raising VERSION drops the table and all its rows, then onCreate recreates the table
            // empty.
            db.execSQL("DROP TABLE IF EXISTS "+ TblGaskGameInfoHandler.TBL_GASK_GAME_INFO +";");
        } catch (Exception e) {
            Log.e(TAG, "Create DataBase error: ", e);
        }
        onCreate(db);
        Log.d(TAG, "gask database upgraded.");

    }
}
