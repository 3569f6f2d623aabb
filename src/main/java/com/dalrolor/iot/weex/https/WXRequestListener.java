/*
 * Callback pair that hands back the whole finished task, on success or on error.
 */
package com.dalrolor.iot.weex.https;

public interface WXRequestListener {
    void onSuccess(WXHttpTask task);
    void onError(WXHttpTask task);
}
