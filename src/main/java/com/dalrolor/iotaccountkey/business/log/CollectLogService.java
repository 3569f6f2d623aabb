package com.dalrolor.iotaccountkey.business.log;

import android.content.Context;

/**
 * Usage events ("what the user looked at"): each one is kept in the local log store under its
 * own tag, with the common log line head, and goes to the server with the other logs.
 */
public class CollectLogService {
    private static final String EVENT_LOG_TAG = "event";

    public static void onEvent(Context context, String eventId, String label) {
        new SaveLogTask(EVENT_LOG_TAG,
                CollectLogUtil.generateShortcutLogContent(eventId + "|" + label)).execute();
    }
}
