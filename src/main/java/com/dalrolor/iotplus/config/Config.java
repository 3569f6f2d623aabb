/*
 * Gathers the SDK's shared constants. Session values like the app id, token and versions start
 * empty and are public and non-final, so callers fill them in. It also holds the server addresses,
 * fixed key names, third-party login identifiers, and a local folder derived from external
 * storage.
 */
package com.dalrolor.iotplus.config;

import android.os.Environment;

import java.io.File;

public class Config {

    // APPID
    public static String APP_ID = "";

    // locale
    public static String LOCALE = "";

    // game engine
    public static String GAME_ENGINE = "android";

    // 渠道
    public static String PROMOTERID = "";

    // 随机数
    public static String RANDOM_KEY = "";

    // 本地SDK版本
    public static String SDK_VERSION = "";

    // 应用版本
    public static String APP_VERSION = "";

    // 渠道SDK版本
    public static String CHANNEL_SDK_VERSION = "";

    // Token
    public static String TOKEN = "";

    /**
     * DOMAIN and WEB_DOMAIN start with the same address, but because they are non-final each can
     * be pointed elsewhere on its own.
     */
    public static String DOMAIN = "http://api.sdk-vendor.example";

    public static String WEB_DOMAIN = "http://api.sdk-vendor.example";

    public static String AGREEMENT_URL = "http://gm.sdk-vendor.example/protocol/android/agreement.html";

    public static String agreement_filename = "SNDA_Agreement.html";
    public static String errorCode_filename = "SNDA_ErrorCode";

    /**
     * 键值对
     */
    public final static String KEY_INIT_DATA = "gl_initdata";

    /**
     * These key names are final, so every reader and writer sees the same strings.
     */
    public final static String KEY_LOGIN_SUB_NAME = "gl_subname";// 通行证账号
    public final static String KEY_LOGIN_AUTOKEY = "gl_autokey";// AutoKey
    public final static String KEY_LOGIN_TICKET = "gl_ticket";// sdoToken
    public final static String KEY_LOGIN_GUESTID = "gl_guestid";// guestid
    public final static String KEY_LOGIN_USERID = "gl_userid";// member useId
    public final static String KEY_LAST_LOGIN_SMALL_ACCOUNT = "gl_lastlogin_mallaccount";// 上次登陆的小号
    public final static String KEY_LOGIN_PHONE = "gl_phone";// phone Number

    public final static String KEY_THIRD_APP = "KEY_THIRD_APP";
    public final static String KEY_ACTIVATOR_FLAG = "KEY_ACTIVATOR_FLAG";
    public final static String KEY_ACTIVATOR_DEVICE_INFO = "KEY_ACTIVATOR_DEVICE_INFO";

    public final static String KEY_ERRORCODE_VERSION = "errorcode_version";
    public final static String KEY_AGREEMENT_VERSION = "agreement_version";

    /**
     * This is THIRD_LOGIN_ACTIVITY's class name with ".ACTION" appended, so if the activity is
     * renamed, this value must change with it.
     */
    public final static String THIRD_LOGIN_ACTION = "com.dalrolor.iotplus.impl.ThirdTicketLoginActivity.ACTION";

    public final static String AD_INFO_GROUP_NAME = "storm";
    /**
     * This also names the folder FILE_LOCAL creates under external storage, so changing it moves
     * where local files go. FILE_SDCARD is read once, when Config is first loaded, and FILE_LOCAL
     * must stay below it because static fields initialise in textual order.
     */
    public final static String GAME_PLUS_ID = "GamePlus";

    public final static String THIRD_LOGIN_ACTIVITY = "com.dalrolor.iotplus.impl.ThirdTicketLoginActivity";

    // 第三方登录。
    public static String ThirdLoginType_GAPP = "woa";
    // 第三方登录。
    public static String ThirdLoginType_AccAPP = "2";

	/* SDCARD目录 */
	public final static File FILE_SDCARD = Environment.getExternalStorageDirectory();

	/* 本地文件存放目录 */
	public final static File FILE_LOCAL = new File(FILE_SDCARD, GAME_PLUS_ID);

}
