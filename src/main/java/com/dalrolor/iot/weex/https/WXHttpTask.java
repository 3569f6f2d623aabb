/*
 * Mutable carrier that ties a request URL to its response and the listener to notify.
 */
package com.dalrolor.iot.weex.https;

public class WXHttpTask {
    public String url;
    public WXHttpResponse response;
    public WXRequestListener requestListener;
}
