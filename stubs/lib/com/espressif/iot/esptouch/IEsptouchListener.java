/*
 * Stand-in for Espressif's EspTouch library (not served here): told of each device that took
 * the Wi-Fi settings.
 */
package com.espressif.iot.esptouch;

public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
