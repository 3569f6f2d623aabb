/*
 * Integer codes 0 to 3 that tell the kinds of post apart; each value is distinct.
 */
package com.dalrolor.iot.common.constant;

/**
 * 帖子种类
 *
 */

public class PostType {
    //普通朋友帖
    public static final int FRIEND_POST = 0;
    //帮Ta出名帖
    public static final int FEUD_POST = 1;
    //最新发帖
    public static final int FRESH_NEWS = 2;
    public static final int FRESH_NEWS_OF_FEUD = 3;
}
