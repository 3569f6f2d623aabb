package com.dalrolor.iotaccountkey.business.constants;

/**
 * 缓存数据的key
 *
 */
public class CacheKeyConstants {
    /* G问-游戏列表 */
    public static final String GASK_GAME_LIST = "gask_game_list";

    /**
     * 系统头像缓存
     */
    public static final String TXZ_SYSTEM_AVATARS = "txz_system_avatars";
}
