package com.dalrolor.iotaccountkey.business.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalrolor.iotaccountkey.AkApplication;
import com.dalrolor.iotaccountkey.business.model.LogRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers for tbl_log (log.db): logs wait here, by tag, until UploadLogTask has sent
 * them. Each call opens the database from AkApplication.getLogSQLiteOpenHelper() and closes it
 * before returning; errors are logged and not thrown.
 */
public class TblLogHandler {
    private static final String TAG = "TblLogHandler";
    private static final String TBL_LOG = "tbl_log";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_LOG_TAG = "log_tag";
    private static final String COLUMN_LOG_TIME = "log_time";
    private static final String COLUMN_LOG_CONTENT = "log_content";
    private static final String COLUMN_TRY_UPLOAD_TIMES = "try_upload_times";

    public static synchronized void saveOneLog(String tag, String content) {
        SQLiteDatabase database = null;
        try {
            database = AkApplication.getLogSQLiteOpenHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_LOG_TAG, tag);
            values.put(COLUMN_LOG_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            values.put(COLUMN_LOG_CONTENT, content);
            values.put(COLUMN_TRY_UPLOAD_TIMES, 0);
            database.insert(TBL_LOG, null, values);
        } catch (Exception e) {
            Log.e(TAG, TAG + " 保存日志发生异常：", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public static synchronized Set<String> getDistinctTags() {
        Set<String> tags = new LinkedHashSet<String>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = AkApplication.getLogSQLiteOpenHelper().getReadableDatabase();
            cursor = database.rawQuery("SELECT DISTINCT " + COLUMN_LOG_TAG + " FROM " + TBL_LOG, new String[]{});
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Log.e(TAG, TAG + " 获取日志类型发生异常：", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return tags;
    }

    /**
     * Up to limit rows of the tag with an id above afterId, oldest first.
     */
    public static synchronized List<LogRecord> getRecordsByTag(String tag, long afterId, int limit) {
        List<LogRecord> records = new ArrayList<LogRecord>(0);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = AkApplication.getLogSQLiteOpenHelper().getReadableDatabase();
            String sql = "SELECT * FROM " + TBL_LOG + " WHERE " + COLUMN_LOG_TAG + " = ? AND "
                    + COLUMN_ID + " > ? ORDER BY " + COLUMN_ID + " ASC LIMIT ?";
            cursor = database.rawQuery(sql, new String[]{tag, String.valueOf(afterId), String.valueOf(limit)});
            while (cursor.moveToNext()) {
                LogRecord record = new LogRecord();
                record.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                record.setTag(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOG_TAG)));
                record.setTime(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOG_TIME)));
                record.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOG_CONTENT)));
                record.setTryUploadTimes(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TRY_UPLOAD_TIMES)));
                records.add(record);
            }
        } catch (Exception e) {
            Log.e(TAG, TAG + " 获取日志发生异常：", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return records;
    }

    public static synchronized void removeOneLog(long id) {
        SQLiteDatabase database = null;
        try {
            database = AkApplication.getLogSQLiteOpenHelper().getWritableDatabase();
            database.execSQL("DELETE FROM " + TBL_LOG + " WHERE " + COLUMN_ID + " = ?", new Object[]{id});
        } catch (Exception e) {
            Log.e(TAG, TAG + " 删除日志发生异常：", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public static synchronized void updTryUploadTimes(long id) {
        SQLiteDatabase database = null;
        try {
            database = AkApplication.getLogSQLiteOpenHelper().getWritableDatabase();
            database.execSQL("UPDATE " + TBL_LOG + " SET " + COLUMN_TRY_UPLOAD_TIMES + " = "
                    + COLUMN_TRY_UPLOAD_TIMES + " + 1 WHERE " + COLUMN_ID + " = ?", new Object[]{id});
        } catch (Exception e) {
            Log.e(TAG, TAG + " 更新日志上传次数发生异常：", e);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
