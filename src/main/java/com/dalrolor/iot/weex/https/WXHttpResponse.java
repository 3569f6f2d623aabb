/*
 * Plain holder for an HTTP status code and the raw response body bytes.
 */
package com.dalrolor.iot.weex.https;

public class WXHttpResponse {
    public int code;
    public byte[] data;
}
