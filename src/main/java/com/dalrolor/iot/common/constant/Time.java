package com.dalrolor.iot.common.constant;

/**
 * 时间
 *
 */

public class Time {
    /**
     * 间隔天数
     */
    public static final int INTERVAL_DAYS = 7;
}
