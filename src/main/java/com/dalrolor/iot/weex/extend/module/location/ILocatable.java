package com.dalrolor.iot.weex.extend.module.location;

/**
 * A source of the phone's position for a Weex page.
 */
public interface ILocatable {
}
