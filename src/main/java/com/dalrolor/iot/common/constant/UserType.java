/*
 * String flags for user kinds: normal, GM marked "1" and expert marked "2".
 */
package com.dalrolor.iot.common.constant;

/**
 * 用户类型标识
 *
 */

public class UserType {
    public static final String NORMAL = "";     //正常用户
    public static final String GM = "1";     //GM
    public static final String EXPERT = "2";     //达人
}
