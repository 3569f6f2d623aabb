/*
 * Notified when login completes; cancel does nothing unless a subclass overrides it.
 */
package com.dalrolor.iot.business.devices.Interface;

public abstract class LoginCallback {

    public abstract void callback();

    public void cancel() {
    }
}
