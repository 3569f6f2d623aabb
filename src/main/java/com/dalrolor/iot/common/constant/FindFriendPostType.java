/*
 * Play-partner post categories as integer codes with matching labels, where -1 means no
 * restriction and 1 to 4 select friend, master, disciple or partner.
 */
package com.dalrolor.iot.common.constant;

/**
 * 找人一起玩帖子类型
 *
 */

public class FindFriendPostType {
    public static final String NO_LIMIT_MSG = "不限";
    public static final String FRIEND_MSG = "找好友";
    public static final String MASTER_MSG = "找师父";
    public static final String DISCIPLE_MSG = "找徒弟";
    public static final String MATE_MSG = "找情侣";

    public static final int NO_LIMIT = -1;
    public static final int FRIEND = 1;
    public static final int MASTER = 2;
    public static final int DISCIPLE = 3;
    public static final int MATE = 4;

    /**
     * Maps a code to its label by a switch over the constants above; for example getMsg(2) returns
     * MASTER_MSG.
     */
    static public String getMsg(int nativeInt) {
        switch (nativeInt) {
            case NO_LIMIT:
                return NO_LIMIT_MSG;
            case FRIEND:
                return FRIEND_MSG;
            case MASTER:
                return MASTER_MSG;
            case DISCIPLE:
                return DISCIPLE_MSG;
            case MATE:
                return MATE_MSG;
            // Any code outside -1 and 1 to 4, such as 0, yields an empty string rather than null
            // or an exception.
            default:
                return "";
        }
    }
}
