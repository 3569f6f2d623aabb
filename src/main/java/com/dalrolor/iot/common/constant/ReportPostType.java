/*
 * Reasons for reporting a post, given as labels and integer codes 1 to 6 paired by name; no method
 * here maps a code to its label, so callers pair them.
 */
package com.dalrolor.iot.common.constant;

/**
 * 举报帖子类型
 *
 */

public class ReportPostType {
    public static final String ADVERTISEMENT_MSG = "广告";
    public static final String FAKE_INFO_MSG = "虚假信息";
    public static final String BODY_ATTACK_MSG = "人身攻击";
    public static final String SEXY_MSG = "色情";
    public static final String REACTION_MSG = "反动";
    public static final String OTHERS_MSG = "其他";

    public static final int ADVERTISEMENT = 1;
    public static final int FAKE_INFO = 2;
    public static final int BODY_ATTACK = 3;
    public static final int SEXY = 4;
    public static final int REACTION = 5;
    public static final int OTHERS = 6;
}
