package com.dalrolor.mcommon.network;

/**
 * Why a request failed before a usable answer came back.
 */
public enum ResultCode {
    /** Anything else, e.g. a request that could not be built. */
    DefaultException(-1, "request failed"),
    /** No answer within the time limit. */
    RequestTimeout(-2, "request timed out"),
    /** The server answered with an HTTP error status. */
    ServerException(-3, "server error"),
    /** The connection failed or broke (refused, reset). */
    NetworkException(-4, "network error"),
    /** The host could not be looked up: no network. */
    NoNetwork(-5, "no network");

    public final int nativeInt;
    public final String msg;

    ResultCode(int nativeInt, String msg) {
        this.nativeInt = nativeInt;
        this.msg = msg;
    }
}
