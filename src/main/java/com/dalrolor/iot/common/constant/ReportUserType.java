/*
 * Reasons for reporting a user, codes 1 to 4; FAKE_INFO (2) and BODY_ATTACK (3) match
 * ReportPostType, but OTHERS is 4 here versus 6 there.
 */
package com.dalrolor.iot.common.constant;

/**
 * 举报用户类型
 *
 */

public class ReportUserType {
    public static final String NOT_SELF_MSG = "非角色本人";
    public static final String FAKE_INFO_MSG = "虚假信息";
    public static final String BODY_ATTACK_MSG = "人身攻击";
    public static final String OTHERS_MSG = "其他";

    public static final int NOT_SELF = 1;
    public static final int FAKE_INFO = 2;
    public static final int BODY_ATTACK = 3;
    public static final int OTHERS = 4;
}
