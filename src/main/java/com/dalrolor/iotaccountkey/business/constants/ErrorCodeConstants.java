/*
 * Defines client and server error codes, plus two lookups filled by static initializers: a set of
 * server codes that mean the app ticket or user credential is invalid, and a map from some codes
 * to Chinese descriptions. Code outside the class can see the private server codes only as members
 * of that set. Each static block runs once, at class initialization, in textual order, after the
 * field it fills has been created.
 */
package com.dalrolor.iotaccountkey.business.constants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 此类定义与服务器表示出错的错误码<br>
 *
 */
public class ErrorCodeConstants {
    // 没错误
    public static final int AK_SUCCESS = 0;
    // Base错误
    // http网络超时错误码
    public static int AK_BASE_ERR_HTTP = 1001;
    // http网络超时重连失败错误码
    private static int AK_BASE_ERR_HTTP_END = 1002;
    // 网络不通
    public static int AK_BASE_ERR_NET = 1005;
    // Json串解析错误码
    public static int AK_BASE_ERR_JSON = 1006;
    // Http请求无响应错误码
    public static int AK_BASE_ERR_HTTP_RESPONSE_NULL = 1011;
    /**
     * Shares the value 3001 with ERR_CODE_LOGIN_INVALID, so a code of 3001 matches both names.
     */
    public static int AK_BASE_ERR_HTTP_XCODE = 3001;

    // 请求OpenApi时，登录无效
    public static final int ERR_CODE_LOGIN_INVALID = 3001;
    // 获取ticket失败
    public static final int ERR_CODE_GET_TICKET_FAILED = 3002;
    // 传入的参数context为null
    public static final int ERR_CODE_PARAM_CONTEXT_IS_NULL = -2001;

    // Service 服务器返回错误码
    public static int AK_SERVER_ERR_GESTURE = -14000013;
    /**
     * These private codes are not read anywhere in the class except where each one is added to
     * SET_APP_TICKET_INVALID.
     */
    private static int AK_SERVER_ERR_VERIFY_TICKET = -16027002; // 钥匙token验证失败
    private static int AK_SERVER_ERR_VERIFY_FIRST_DECRYPT = -16027004; // 令牌decrypt失败

    private static int AK_SERVER_ERR_VERIFY_MEMCAHE_1 = -16027005; // 用户凭证验证MEMCACHE无数据
    private static int AK_SERVER_ERR_VERIFY_MEMCAHE_2 = -16027006; // 用户凭证验证skey
    // MEMCACHE无数据
    private static int AK_SERVER_ERR_VERIFY_MEMCAHE_3 = -16027007; // 用户凭证验证手机num
    // MEMCACHE无数据
    private static int AK_SERVER_ERR_VERIFY_MEMCAHE_4 = -16027012; // 用户凭证验证uid
    // MEMCACHE无数据

    private static int AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_1 = -16027008; // 用户凭证decrypt失败
    private static int AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_2 = -16027013; // 用户凭证中uid失败
    private static int AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_3 = -16027014; // 用户凭证中操作时间戳失败
    private static int AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_4 = -16027015; // 用户凭证中暗示ok标致位失败
    private static int AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_5 = -16027016; // 用户凭证中随机数失败
    private static int AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_6 = -16027017; // 用户凭证中skey失败
    private static int AK_SERVER_ERR_VERIFY_SECOND_INVALID_PHONE_NUM = -16027019; // 用户凭证中无效的手机号码

    private static int AK_SERVER_ERR_VERIFY_MEM_FAILURE = -16027011; // 验证时，mem错误
    /**
     * The two message-center codes have no comment of their own, but the set still treats them as
     * ticket-invalid.
     */
    private static int AK_SERVER_ERR_VERIFY_MSGCENTER_1 = -19027229;
    private static int AK_SERVER_ERR_VERIFY_MSGCENTER_2 = -16027506;

    /**
     * Initial capacity 0 only sets the starting table size; the set grows as its 16 distinct codes
     * are added.
     */
    public static final Set<Integer> SET_APP_TICKET_INVALID = new HashSet<>(0);
    static {
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_TICKET);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_FIRST_DECRYPT);

        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MEMCAHE_1);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MEMCAHE_2);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MEMCAHE_3);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MEMCAHE_4);

        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_1);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_2);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_3);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_4);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_5);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_DECRYPT_6);

        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MEM_FAILURE);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MSGCENTER_1);
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_MSGCENTER_2);

        // Added last, apart from the other credential checks; order has no effect in a HashSet.
        SET_APP_TICKET_INVALID.add(AK_SERVER_ERR_VERIFY_SECOND_INVALID_PHONE_NUM);
    }

    /**
     * Only seven codes get a description; get on any other code, such as 3001 or a server code,
     * returns null, so callers need fallback text.
     */
    public static final Map<Integer, String> MAP_ERROR_CODE_DESCRIPTION = new HashMap<>(0);

    static {
        MAP_ERROR_CODE_DESCRIPTION.put(AK_SUCCESS, "成功");
        MAP_ERROR_CODE_DESCRIPTION.put(AK_BASE_ERR_HTTP, "http网络超时");
        // AK_BASE_ERR_HTTP_END is private, so this entry is the only place its value 1002 is
        // reachable from outside.
        MAP_ERROR_CODE_DESCRIPTION.put(AK_BASE_ERR_HTTP_END, "http网络超时重连失败");
        MAP_ERROR_CODE_DESCRIPTION.put(AK_BASE_ERR_NET, "网络不通");
        MAP_ERROR_CODE_DESCRIPTION.put(AK_BASE_ERR_JSON, "Json串解析失败");
        MAP_ERROR_CODE_DESCRIPTION.put(AK_BASE_ERR_HTTP_RESPONSE_NULL, "http请求无响应");

        MAP_ERROR_CODE_DESCRIPTION.put(ERR_CODE_PARAM_CONTEXT_IS_NULL, "参数context为空");
    }

    /**
     * Codes from here on are offsets from AK_SUCCESS (0); for example, AK_OPENAPI_UI_UNKNOWN is 0
     * + 2030 = 2030.
     */
    public static int AK_OPENAPI_UI_UNKNOWN = AK_SUCCESS + 2030;

    public static int AK_LOGIN_WOA_ERR_VERIFY_CODE_INPUT = AK_SUCCESS + 2019;

    public static int AK_LOGINKEY_ERR_PWD_SIMPLE = AK_SUCCESS + 2023;

    /**
     * 0 - 10801005 gives -10801005; this is the only final field among the offset codes.
     */
    public static final int WOA_AUTOLOGIN_ERR = AK_SUCCESS - 10801005;
    public static int AK_WOA_SMSSEND_CODE = AK_SUCCESS - 10801102;

    /**
     * 9000 marks a cancelled plugin login. PLUGIN_LOGIN_CANCEL_DESC holds the matching text, which
     * MAP_ERROR_CODE_DESCRIPTION does not contain.
     */
    public static int PLUGIN_LOGIN_CANCEL = AK_SUCCESS + 9000;
    public static String PLUGIN_LOGIN_CANCEL_DESC = "用户取消";

    /**
     * Share outcomes take 2050 to 2052 (success, failed, cancelled), so 2050 is a success code
     * despite the ERR in its name.
     */
    public static int AK_CLIENT_ERR_SHARE_SUCCESS = AK_SUCCESS + 2050;
    public static int AK_CLIENT_ERR_SHARE_FAILED = AK_SUCCESS + 2051;
    public static int AK_CLIENT_ERR_SHARE_CANCELED = AK_SUCCESS + 2052;
    public static int AK_CLIENT_ERR_LOGIN_MOBILE_NOT_EQUAL = AK_SUCCESS + 2040;

}
