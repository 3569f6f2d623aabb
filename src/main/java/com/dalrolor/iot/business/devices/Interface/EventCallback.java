/*
 * Base for the handler that PageController forwards unhandled events to, along with their data and
 * reply callback.
 */
package com.dalrolor.iot.business.devices.Interface;

public abstract class EventCallback {
    public EventCallback() {

    }

    public abstract void go(String event, Object data, ICallback callback);
}
