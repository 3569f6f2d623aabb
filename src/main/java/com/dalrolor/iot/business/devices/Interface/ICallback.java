/*
 * One-method hook a caller passes along so it can receive a result object from an event.
 */
package com.dalrolor.iot.business.devices.Interface;

public interface ICallback {
    void callback(Object data);
}
