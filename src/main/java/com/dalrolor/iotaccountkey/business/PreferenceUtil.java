/*
 * Key names plus static typed getters and setters for one private SharedPreferences file,
 * AK_SETTING. Every accessor opens that file through the application object, so the Context
 * arguments go unused and null may be passed, as set_SendTipLastTime does. Each setter writes one
 * entry with commit(), which writes synchronously on the calling thread, and its result is ignored
 * here. The constants are only names: the type stored under each is fixed by whichever getter and
 * setter callers use. Reading an entry with another type's getter throws ClassCastException.
 */
package com.dalrolor.iotaccountkey.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrolor.iotaccountkey.AkApplication;

public class PreferenceUtil {



    /**
     * Holds the int counter advanced by AkCommonUtils.getNewSeq.
     */
    public static final String AK_MAIN_SEQ_INDEX = "ak_main_seq_index";
    /**
     * Written by AkCommonUtils.setAkpUpdateTime as a long of wall-clock milliseconds.
     */
    public static final String AK_MAIN_UPDATE_TIME = "ak_main_update_time";
    public static final String AK_HINT_UPDATE_TIME = "ak_hint_update_time";
    /**
     * Holds the millisecond offset that AkCommonUtils.getCurrentRealTime subtracts from the device
     * clock. It is read as a long with 0 as the default.
     */
    public static final String AK_TIME_DISTANCE = "ak_time_distance";
    public static final String AK_PHONE_SNDAID = "ak_phone_sndaid";
    public static final String AK_NEW_MAIN_TOKEN = "ak_new_main_token";
    public static final String AK_MAIN_PUSH_IP = "ak_main_push_ip";

    public static final String AK_MAIN_PHONENUM_NEW = "ak_main_phonenum";
    public static final String AK_MAIN_PHONENUM = "ak_main_phonenum";
    public static final String AK_NOT_COMM = "ak_not_comm";
    public static final String GUSTURELOCK_KEY = "gusturelock_key";
    public static final String GUSTURELOCK_COUNT = "gusturelock_count";
    public static final String GUSTURELOCK_TIMESTAMP = "gusturelock_timestamp";

    public static final String GUSTURELOCK_COUNT_EXT = "gusturelock_count_ext";
    public static final String GUSTURELOCK_TIMESTAMP_EXT = "gusturelock_timestamp_ext";

    public static final String BLOCK_KEY = "block_service_key";
    public static final String AK_GUIDE_JM_STATUS = "ak_guide_jm_status";
    public static final String CONSUME_PROTECT_FLAG = "consume_protect_flag";
    public static final String LOGIN_LOCATION_PROTECT_FLAG = "login_location_protect_flag";
    public static final String AK_QUERY_INFO_STUB = "ak_query_info_stub";
    public static final String AK_QUERY_LOGIN_CONSUME = "ak_query_login_consume";

    public static final String AK_PUSHLOGIN_USED = "ak_pushlogin_used";
    public static final String AK_CONSUME_ON = "ak_consume_on";
    public static final String AK_SAFE_DEVICE_TIP = "ak_safe_device_tip";
    public static final String AK_SAFE_DEVICE_TYPE = "ak_safe_device_type";
    public static final String AK_ACCOUNT_UPDATE = "ak_account_update";
    public static final String AK_SUBACCOUNT_LIST = "ak_subaccount_list";
    public static final String USER_SNDA_ID = "user_snda_id";
    public static final  String CRM_CURRENT_APPID = "crm_current_appid";
    public static final  String CRM_HightSNDAID = "crm_hightsndaid";
    public static final  String CRM_VIP_LEVEL = "crm_vip_level";

    public static final String AK_XCODE_KEY_ENABLE_INDEX = "ak_xcode_switch_open_pref";
    public static final String AK_DK_SN_INDEX = "ak_dk_sn_index";
    public static final String AK_DK_SEED_INDEX = "ak_dk_seed_index";
    public static final String AK_DK_TIME_INDEX = "ak_dk_time_index";
    public static final String AK_DK_TYPE_INDEX = "ak_dk_type_index";
    public static final String AK_PUSHLOGIN_KEY_ENABLE_INDEX = "ak_pushlogin_switch_open_pref";
    public static final String AK_SMS_VERIFY_CODE_ENABLE_INDEX = "ak_sms_verify_code_open_pref";
    public static final String AK_STATIC_KEY_ENABLE_INDEX = "ak_static_key_open_pref";
    public static final String AK_DK_ENABLE_INDEX = "ak_dynamic_key_open_pref";
    public static final String AK_DK_PREFIX_ENABLE_INDEX = "ak_dk_prefix_enable_pref";
    public static final String AK_LOGIN_NOTIFY_ENABLE_INDEX = "ak_login_notify_open";
    public static final String AK_LAST_RING_TIME = "ak_last_ring_time";
    public static final String AK_FIRST_PRIVACE = "ak_first_privace";
    public static final String AK_REGISTER = "ak_register";
    public static final String AK_MERGE_TIP = "ak_merge_tip";
    public static final String AK_START_PWD = "start_pwd";

    public static final String AK_LOAD_GUIDE = "ak_load_guide";

    public static final String COOKIE = "gask_cookie";
    public static final String GASK_LASTID = "gask_lastid";
    public static final String GASK_HAS_SUBMIT_QUESTION = "gask_has_submit_question";
    public static final String GASK_HAS_INVITE_USER = "gask_has_invite_user";
    public static final String GASK_INPUT_FULI_IMAGE_SKIP = "gask_input_fuli_image_skip";





    /**
     * Names the single preferences file behind every accessor here. Renaming it would leave
     * previously stored values in the old file, unread.
     */
    private static final String AK_SETTING = "ak_globl_setting";
    // 消息设置
    public static final String MSG_SET_ZD = "msg_setting_iszd";
    public static final String MSG_SET_NETDWON = "msg_setting_isnetdown";
    public static final String MSG_SET_RING = "msg_set_ring";


    /************************************************************
     * 记录授权相关配置
     ***********************************************************/
    public static final String TXZ_LAST_AUTHOR_TIME = "txz_last_author_time";// 上次授权到期时间
    public static final String TXZ_GUIDE_VIEW_VERSON = "txz_guide_view_verson";// 引导版本
    public static final String TXZ_USER_GASK_ISPUBLIC = "txz_user_gask_ispublic";// 账号公开
    public static final String TXZ_USER_GASK_ISSHOWVIPLEVEL = "txz_user_isshowviplevel";// 显示vip等级
    public static final String TXZ_USER_GASK_ISSHOWLOGINGAME = "txz_user_isshowlogingame";// 显示登录过的游戏
    public static final String TXZ_USER_MID = "txz_user_mid";// 用户中图
    public static final String TXZ_USER_NAME = "txz_user_name";// 用户名
    // 用户备注
    public static final String TXZ_USER_REMARK = "txz_user_remark";
    // 第一次进入个人信息时间
    public static final String TXZ_PERSONAL_INFO_FIRST_TIME = "txz_personal_info_first_time";
    // 菜单项小图标的显示
    public static final String TXZ_HOME_POPMSG_ISSHOW = "txz_home_popmsg_isshow";
    // 是否显示个人名片引导
    public static final String TXZ_PERSON_CARD_INTRO_ISSHOW = "txz_person_card_intro_isshow";

    public static final String TXZ_COUNTRY_CODE = "txz_country_code";
    /** 记录系统头像列表是否已经刷新 */
    public static final String TXZ_UPDATED_FLAG = "txz_updated_flag";
    /** 记录系统头像列表的版本号 */
    public static final String TXZ_VERSION_SYSTEM_AVATARS = "txz_version_system_avatars";
    /** 记录当前用户应显示系统头像列表的版本号 */
    public static final String TXZ_VERSION_SYSTEM_AVATARS_ORIGIN = "txz_version_system_avatars_origin";
    /** 记录系统头像列表 */
    public static final String TXZ_SYSTEM_AVATARS = "txz_system_avatars";
    /** 记录代码乱码帖子直接预览设置*/
    public static final String TXZ_CODE_SHOW_DIRECT = "txz_code_show_direct";
    /** 记录登录设备的IMSI信息 */
    public static final String TXZ_LOGIN_IMSI_INFO = "";
    /** 欢迎界面 图片地址*/
    public static final  String TXZ_WELCOME_PIC_URL = "txz_welcome_pic_url";
    /** 头像地址*/
    public static final String TXZ_AVATAR_URL  =   "txz_avatar_url" ;

    public static final  String PUSH_MSG = "config_pushMsg";
    public static final  String GESTURE_PWD_VALID = "config_gesturePwdValid";//手势密码是否验证

    public static final  String LOGIN_PUSH_HINT = "config_loginPushHint";//新设备是否推送







    /**
     * 设置发送提示的最后时间
     */
    public static void set_SendTipLastTime(final long time){

        // The null context does no harm because setLongValue opens the file from the application
        // object.
        PreferenceUtil.setLongValue(AK_SEND_TIP_LASTTIME,time,null);
    }

    /**
     * As a compile-time constant this can be used above its declaration. Being private, other
     * classes cannot name this key through the constant.
     */
    private static final String AK_SEND_TIP_LASTTIME = "ak_sendtip_last_time";


    /**
     * Removing a key that is absent leaves the file unchanged. Afterwards the getters return their
     * defaults for that key.
     */
    public static void removeData(String key){
        SharedPreferences preferences = AkApplication.getApplication().getSharedPreferences(AK_SETTING,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // remove only queues the deletion in the editor; the file changes on commit.
        editor.remove(key);
        editor.commit();
    }






    // The context argument is ignored; the application context is always used.
    public static boolean isPreferenceExist(String key,Context context){

        // The getters return the caller's default both for a missing key and for a stored value
        // equal to that default. This check tells those two cases apart.
        SharedPreferences preferences = AkApplication.getApplication().getSharedPreferences(
                AK_SETTING,Context.MODE_PRIVATE);

        return preferences.contains(key);
    }

    /**
     * The getters reopen the file on each call. The platform caches a preferences file after its
     * first load, so repeated calls read from memory rather than disk.
     */
    public static boolean getbooleanValue(String etag, boolean defaultvalue,
                                          Context context) {
        SharedPreferences preferences = AkApplication.getApplication().getSharedPreferences(
                AK_SETTING,Context.MODE_PRIVATE);
        return preferences.getBoolean(etag, defaultvalue);
    }

    public static String getStringValue(String etag, String defaultvalue,
                                        Context context) {
        SharedPreferences preferences = AkApplication.getApplication().getSharedPreferences(
                AK_SETTING,Context.MODE_PRIVATE);
        // When the key is absent and the caller passed null as the default, null comes back, so
        // such callers must check for it.
        return preferences.getString(etag, defaultvalue);
    }

    public static int getIntValue(String etag, int defaultvalue,
                                  Context context) {
        SharedPreferences preferences = AkApplication.getApplication().getSharedPreferences(
                AK_SETTING,Context.MODE_PRIVATE);
        return preferences.getInt(etag, defaultvalue);
    }

    /**
     * AkCommonUtils.getDistanceTime reads its offset through this getter with 0 as the default.
     */
    public static long getlongValue(String etag, long defaultvalue,
                                    Context context) {
        SharedPreferences preferences = AkApplication.getApplication().getSharedPreferences(
                AK_SETTING,Context.MODE_PRIVATE);
        return preferences.getLong(etag, defaultvalue);
    }

    /**
     * Each setter opens its own editor and commits one entry. Setting several keys therefore costs
     * one disk write per key, and the writes are not grouped.
     */
    public static void setBooleanValue(String etag, boolean value,
                                       Context context) {
        SharedPreferences preferences = AkApplication.getApplication().getSharedPreferences(
                AK_SETTING,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(etag, value);
        editor.commit();
    }

    /**
     * getNewSeq relies on this commit finishing before it returns, so the next call reads the
     * advanced counter.
     */
    public static void setIntValue(String etag, int value, Context context) {
        SharedPreferences preferences = AkApplication.getApplication().getSharedPreferences(
                AK_SETTING,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(etag, value);
        editor.commit();
    }

    /**
     * Backs setAkpUpdateTime, setDistanceTime and set_SendTipLastTime, each of which stores a long
     * here.
     */
    public static void setLongValue(String etag, long value, Context context) {
        SharedPreferences preferences = AkApplication.getApplication().getSharedPreferences(
                AK_SETTING,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(etag, value);
        editor.commit();
    }

    public static void setStringValue(String etag, String value,
                                      Context context) {
        SharedPreferences preferences = AkApplication.getApplication().getSharedPreferences(
                AK_SETTING,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Per the SharedPreferences editor contract, putString with a null value removes the key
        // instead of storing null.
        editor.putString(etag, value);
        editor.commit();
    }
}
