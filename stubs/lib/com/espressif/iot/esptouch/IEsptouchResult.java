/*
 * Stand-in for Espressif's EspTouch library (not served here): one smart-config result.
 */
package com.espressif.iot.esptouch;

public interface IEsptouchResult {
    boolean isSuc();
}
