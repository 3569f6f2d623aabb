/*
 * Posts a system notification for an incoming friend message. The sender becomes the title and the
 * message the body text. Tapping the notification opens the intent MessageNavigater builds for
 * refId. A negative icon falls back to the app icon from PackageHelper. Every call uses
 * notification id 1001, so each new one replaces the previous one instead of stacking.
 */
package com.dalrolor.iot.business.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dalrolor.mcommon.util.PackageHelper;

public class GFriendNotify {
    private static final String TAG = "GFriendNotify";
    public static void notify(Context context, String sender, String receiver, String message, int icon, String refId) {
       NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
       if (icon < 0) {
           icon = PackageHelper.getAppIconId(context);
       }

        Intent nintent = MessageNavigater.getHandlerIntent(context, refId);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                nintent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder ncpb = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentIntent(contentIntent).setContentTitle(sender)
                .setContentText(message).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
       notificationManager.notify(1001, ncpb.build());
    }

}
