/*
 * Simple result of a status code, a message and a nonce, filled through the constructor.
 */
package com.dalrolor.iot.model;

public class JsParameter {
    public int result;
    public String message;
    public String nonce;

    public JsParameter(int result, String message, String nonce) {
        this.result = result;
        this.message = message;
        this.nonce = nonce;
    }
}
