package com.dalrolor.mcommon.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the SMS inbox while registered and hands each newly arrived message to onSmsReceived
 * (e.g. to read a verification code). Needs the READ_SMS permission; without it nothing arrives.
 */
public abstract class SmsHelper extends ContentObserver {
    private static final String TAG = "SmsHelper";
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

    private Context context;
    private long lastId = -1;

    public SmsHelper() {
        super(new Handler(Looper.getMainLooper()));
    }

    /** A new inbox message: its sender and text. */
    public abstract void onSmsReceived(String address, String body);

    public void register(Context context) {
        this.context = context.getApplicationContext();
        try {
            this.context.getContentResolver().registerContentObserver(SMS_URI, true, this);
        } catch (SecurityException e) {
            L.e(TAG, "register", e);
        }
    }

    public void unregister() {
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(this);
            context = null;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        if (context == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(INBOX_URI,
                    new String[]{"_id", "address", "body"}, null, null, "_id desc");
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                if (id != lastId) {
                    lastId = id;
                    onSmsReceived(cursor.getString(1), cursor.getString(2));
                }
            }
        } catch (RuntimeException e) {
            L.e(TAG, "read inbox", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
