/*
 * One-method, no-argument interface used to pass a plain callback around.
 */
package com.dalrolor.iot.common.callback;

/**
 * 通用的传递回调接口
 */

public interface Callback {
    void callback();
}
