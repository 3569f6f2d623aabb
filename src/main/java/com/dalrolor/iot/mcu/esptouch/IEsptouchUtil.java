/*
 * Contract for starting, checking and cancelling a Wi-Fi smart-config pairing run.
 */
package com.dalrolor.iot.mcu.esptouch;

import android.content.Context;

import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;

import java.util.List;

public interface IEsptouchUtil {

  /**
   * Blocks until pairing ends and returns its results, or null when no results were produced.
   */
  List<IEsptouchResult> start(Context context, String ssid, String apbssid, String password, IEsptouchListener onEsptouchListener);

  boolean isCancelled();

  void cancel();
}
