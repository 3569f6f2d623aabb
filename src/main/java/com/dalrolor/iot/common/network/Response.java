/*
 * JSON envelope that every GHttp reply is parsed into; data holds the payload, typed by the
 * callback.
 */
package com.dalrolor.iot.common.network;

public class Response<T> {
    public T data;
    public long resultCode;
    public String resultMsg;
}
