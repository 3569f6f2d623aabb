/*
 * Callbacks through which an activity hands on its onCreate and onNewIntent events.
 */
package com.dalrolor.ghome.sdk.common;

import android.app.Activity;
import android.content.Intent;

public interface GHomeActivityListener {
    void onCreate(Activity activity);

    void onNewIntent(Intent intent, Activity activity);
}
