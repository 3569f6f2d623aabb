/*
 * Names the cache files, each ending in .cache, used for the game account list, download IDs,
 * message white-list types and login promotion settings.
 */
package com.dalrolor.iotaccountkey.business.constants;

public class CacheFileConstants {


    /**
     * 本地游戏内账号列表缓存中的key
     */
    public static final String KEY_ACCOUNT_LIST = "account_list.cache";

    /**
     * 链接到下载地址的数据下载id缓存的key
     */
    public static final String KEY_RECOMMEND_GAME_DOWNLOAD_ID_MAP = "recommend_game_download_id_map.cache";

    /**
     * 更新应用的下载ID集合
     */
    public static final String KEY_UPDATE_APP_DOWNLOAD_ID_SET = "update_app_download_id_set.cache";
    
    /**
     * 白名单游戏配置控制消息提醒
     */
    public static final String KEY_MSG_WHITE_TYPE_SET = "msg_white_type_set.cache";

    /**
     * 登陆推广配置
     */
    public static final String KEY_LOGIN_PROMOTION_SETTING = "login_promotion_setting.cache";

}
