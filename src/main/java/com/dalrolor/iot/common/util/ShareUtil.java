package com.dalrolor.iot.common.util;

import java.util.HashMap;

public class ShareUtil {

  public static void shareLink(String title, String description, String pageUrl, String thumbUrl, String extra) {
    // Callers that don't need the result get a callback that ignores it.
    ShareUtil.Callback callback = new ShareUtil.Callback() {
      @Override
      public void callback(int code, String msg, HashMap<String, Object> params) {
      }
    };
    shareLink(title, description, pageUrl, thumbUrl, extra, callback);
  }

  public static void shareLink(String title, String description, String pageUrl, String thumbUrl, String extra, Callback callback) {

  }

  /**
   * Receives a result code, a message and extra parameters for a share.
   */
  public interface Callback {

    void callback(int code, String msg, HashMap<String, Object> params);

  }

}
