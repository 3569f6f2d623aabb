/*
 * Opens the Android share chooser for a link, with the title as the subject and chooser heading
 * and the page URL as the shared text, then reports code 0 to a callback.
 */
package com.dalrolor.iot.common.util;

import android.content.Intent;

import com.dalrolor.iot.application.App;

import java.util.HashMap;

public class ShareUtil {

  public static void shareLink(String title, String description, String pageUrl, String thumbUrl, String extra) {
    // This overload passes an empty callback, so callers can share without handling the result.
    ShareUtil.Callback callback = new ShareUtil.Callback() {
      @Override
      public void callback(int code, String msg, HashMap<String, Object> params) {
      }
    };
    shareLink(title, description, pageUrl, thumbUrl, extra, callback);
  }

  public static void shareLink(String title, String description, String pageUrl, String thumbUrl, String extra, Callback callback) {
    // The platform's share sheet: the app the user picks gets the title and the link.
    Intent send = new Intent(Intent.ACTION_SEND);
    send.setType("text/plain");
    send.putExtra(Intent.EXTRA_SUBJECT, title);
    send.putExtra(Intent.EXTRA_TEXT, pageUrl);
    Intent chooser = Intent.createChooser(send, title);
    // The chooser is started from the application object rather than an activity, so it needs
    // NEW_TASK to launch.
    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    App.getInstance().startActivity(chooser);
    // The callback fires as soon as the chooser has been launched, so code 0 means the sheet was
    // opened, not that the user finished sharing.
    callback.callback(0, "", null);
  }

  public interface Callback {

    void callback(int code, String msg, HashMap<String, Object> params);

  }

}
