/*
 * Gathers app-wide settings as static fields: push hint types, update levels, widget and in-app
 * broadcast actions, activity request codes, notification IDs, push sound names, error codes and
 * three Universal Image Loader option sets. The image option sets are built once, when the class
 * is first initialized, and are then shared by reference. Fixed notification IDs 888888 to 888890
 * sit below NOTIFACATION_MIN_DOWNLOAD_NOTIFY_ID (900000), so download notification IDs at or above
 * that minimum cannot collide with them.
 */
package com.dalrolor.iotaccountkey.business.constants;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dalrolor.iotaccountkey.R;

public class ConfigConstants {

    /**
     * Push hint types are strings, so they must be compared with equals rather than ==; 1003 marks
     * login bubbles and 2 marks G问 bubbles.
     */
    public static final String LOGIN_PUSH_HINT_TYPE = "1003";// 登录气泡推送类型

    public static final String GASK_PUSH_HINT_TYPE = "2";//G问气泡推送类型

    /**
     * The three update levels rise with urgency: 0 means no update, 1 a recommended and
     * dismissible update, 2 a forced one.
     */
    public static final int UPDATE_NO = 0; // 不需要更新

    public static final int UPDATE_SERVER_RECOMMEND_UPDATE = 1; // 服务器返回
    // 建议更新，可以留在界面稍后再更新

    public static final int UPDATE_SERVER_FORCE_UPDATE = 2; // 服务器返回
    // 强制更新，进入更新页也不能再打开界面

    public static final String WIDGET_REQUEST_PWD = "com.dalrolor.akaccountkey.widget.REQUEST_PWD";

    // 向widget发送广播，立即屏蔽密码更新
    public static final String WIDGET_BLOCK_PWD = "com.dalrolor.akaccountkey.widget.BLOCK_PWD";

    /**
     * Request codes 0, 1 and 2 (camera, gallery, system) must stay distinct so that a returned
     * result can be matched to the request that produced it.
     */
    public static final int CAMERA_REQUEST_CODE = 0; // 请求相机REQUEST_CODE

    public static final int IMAGE_REQUEST_CODE = 1; // 请求相册REQUEST_CODE

    /**
     * Starts with a slash, so appending it directly to a directory path that has no trailing
     * separator yields a file path.
     */
    public static final String IMAGE_FILE_NAME = "/faceImage.jpg"; // 图片名

    public static final int SYSTEM_REQUEST_CODE = 2;

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day. The product is computed in int and stays below
     * 2,147,483,647, so it does not overflow before widening to long; 30 days computed the same
     * way would overflow.
     */
    public static final long TXZ_HINT_UPDATE_INERVAL_MILLISECOND = 24 * 3600 * 1000;

    public static final int APP_ID = 293;

    public static final int BIND_ACCOUNT_MAX_COUNT = 20; // 绑定账户数上限

    /**
     * The literal text NULL, not a Java null, so it must be compared with equals.
     */
    public static final String NULL_VALUE="NULL";

    // 序列ID
    public static int SEQ_MAX = 0x2710; // 0x2710 = 10000;
    /**
     * Together with SEQ_MAX this bounds sequence IDs to 0 through 10000; neither field is final.
     */
    public static int SEQ_MIN = 0;

    /**
     * Same one-day value as TXZ_HINT_UPDATE_INERVAL_MILLISECOND, 86,400,000 ms.
     */
    public static final long AK_DAY_MILLIS = 24 * 3600 * 1000;
    public static final String AK_MAIN_STATIC_KEY = "YOUR_MAIN_STATIC_KEY";

    /**
     * Shows v5_load_new while loading, for an empty URI and on failure. Images decode as RGB_565
     * (2 bytes per pixel, against 4 for ARGB_8888), subsampled by an integer factor. They are
     * cached on disc but not in memory, so repeat loads are read back from disc.
     */
    public static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.v5_load_new)
            .showImageForEmptyUri(R.drawable.v5_load_new)
            .showImageOnFail(R.drawable.v5_load_new)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer()).cacheInMemory(false)
            .cacheOnDisc(true).build();

    /**
     * Same decode and cache settings as DISPLAY_IMAGE_OPTIONS, but with no placeholder drawable
     * for loading, empty URI or failure.
     */
    public static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS_NO_LOADING = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer()).cacheInMemory(false)
            .cacheOnDisc(true).build();

    /**
     * Same settings as DISPLAY_IMAGE_OPTIONS, with gask_widget_dface as the placeholder in all
     * three cases.
     */
    public static final DisplayImageOptions DISPLAY_G_IMAGE_OPTIONS_LOADING = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.gask_widget_dface)
            .showImageForEmptyUri(R.drawable.gask_widget_dface)
            .showImageOnFail(R.drawable.gask_widget_dface)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new SimpleBitmapDisplayer()).cacheInMemory(false)
            .cacheOnDisc(true).build();

    /***** APP 进程消息通讯广播过滤器 ********/

    // 刷新新消息广播
    public static final String RECEIVER_INTENT_REFRESH_NEW_MSG = "com.dalrolor.iotaccountkey.receiver.newMsg";

    // 刷新背景广播
    public static final String RECEIVER_INTENT_REFRESH_BACKGROUND = "com.dalrolor.iotaccountkey.receiver.refreshBackground";

    // 处理通用HTTP错误广播
    public static final String RECEIVER_INTENT_HANDLE_HTTP_COMMON_ERROR = "com.dalrolor.iotaccountkey.receiver.handleHttpCommonError";

    // 登录失效广播
    public static final String RECEIVER_INTENT_LOGIN_INVALID = "com.dalrolor.iotaccountkey.receiver.loginInvalid";

    public static final int ACCOUNT_FULL_SCORE = 100; // 账号满分

    /**
     * Scores from 50 up to ACCOUNT_FULL_SCORE (100) count as high, so 50 is high and 49 is not.
     */
    public static final int ACCOUNT_HIGH_SCORE_MIN_VALUE = 50; // 账号的最低分值 >= 最低分值为高分账号

    public final static String AK_LOGINRECORD_ENTRY_FLAG = "loginrecordEntryFlag";

    public final static String AK_LOGINRECORD_FLAG_NOTIFICATION = "loginrecordEntryNoticeFlag";

    // 所有需要finish的activity，添加一个广播接收器，接收到采取finish
    public static final String RECEIVER_INTENT_FINISH_ACTIVITY = "com.dalrolor.iotaccountkey.receiver.finishActivity";

    /**
     * 启动新消息通知的ID
     */
    public static final int NOTIFACATION_MSG_SIGN = 888888;

    /**
     * G问通知
     */
    public static final int NOTIFACATION_MSG_GASK_INVITE_SIGN = 888889;

    /**
     * 登录日志提醒
     */
    public static final int NOTIFACATION_MSG_LOGIN_LOG = 888890;

    /**
     * 下载通知的最小ID
     */
    public static final int NOTIFACATION_MIN_DOWNLOAD_NOTIFY_ID = 900000;

    /**
     * 推送音频文件名0
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_0 = "0";

    /**
     * 推送音频文件名1
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_1 = "1";

    /**
     * 推送音频文件名2
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_2 = "2";

    /**
     * 推送音频文件名3
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_3 = "3";

    /**
     * 推送音频文件名4
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_4 = "4";

    /**
     * 推送音频文件名5
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_5 = "5";

    /**
     * 推送音频文件名6
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_6 = "6";

    /**
     * 推送音频文件名7
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_7 = "7";

    /**
     * 推送音频文件名8
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_8 = "8";

    /**
     * 推送音频文件名9
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_9 = "9";

    /**
     * 推送音频文件名10
     */
    public static final String PUSH_MSG_SOUND_FILE_NAME_10 = "10";

    //雪花键盘-手势验证有效次数的识别标识
    public  static final int GESTURE_VERIFICATION_EFFECTIVE_NUMBER = 3;//3次

    // ************************** 错误码 *******************************
    public static final int ERR_CODE_LOGIN_INVALID = 3001;//  标识请求OpenApi时，登录无效。

    /**
     * These codes repeat the values 3001, 3002 and -2001 held in ErrorCodeConstants; changing one
     * class without the other makes the two disagree.
     */
    public static final int ERR_CODE_GET_TICKET_FAILED = 3002;//  标识获取ticket失败。

    public static final int ERR_CODE_PARAM_CONTEXT_IS_NULL = -2001; // 传入的参数context为null

    public final static String OPEN_API_ACTION_GET_TICKET = "com.dalrolor.iotaccountkey.ACTION.GET_TICKET";
}
