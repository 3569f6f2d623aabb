/*
 * Login request with a ticket, a session id and the device id.
 */
package com.dalrolor.iot.model.request;

/**
 * <p>登录请求
 */
public class LoginRequest {
    public String ticket;
    public String BpeSessionId;
    public String deviceId;

    public LoginRequest() {
    }

    /**
     * Parameter order is ticket, device id, session id, which differs from the field order.
     */
    public LoginRequest(String ticket, String deviceId, String bpeSessionId) {
        this.ticket = ticket;
        this.BpeSessionId = bpeSessionId;
        this.deviceId = deviceId;
    }
}
