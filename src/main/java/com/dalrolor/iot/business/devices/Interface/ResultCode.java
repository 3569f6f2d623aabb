/*
 * Negative integer codes, one per named failure kind; all five values differ, so a receiver can
 * match them by simple equality.
 */
package com.dalrolor.iot.business.devices.Interface;

/**
 * ResultCode
 */
public class ResultCode {
    public final static int EXCEPTION_ERROR = -10242604;
    public final static int WIFI_PARAM_ERROR = -10242605;//wificonfig参数错误
    public final static int SMART_CONFIG_ERROR = -10242601;
    public final static int UDP_CHECKED_ERROR = -10242602;
    public final static int REGISTER_CHECKED_ERROR = -10242603;
}
