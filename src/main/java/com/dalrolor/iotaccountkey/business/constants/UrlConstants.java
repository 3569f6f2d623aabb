/*
 * Holds the endpoint addresses, page links and numeric service codes the client uses, as static
 * constants with no behaviour. Most public URLs are built by concatenating a private host or path
 * prefix with a fixed suffix, so whether a prefix ends in a slash decides whether its suffixes
 * must start with one. Every value is a compile-time constant, so javac inlines it into any class
 * that reads it, and a changed value only reaches callers once they are recompiled too. The int
 * codes near the end are plain numbers, not derived from any URL string here.
 */
package com.dalrolor.iotaccountkey.business.constants;

/**
 * Only static fields and no methods, so nothing here holds mutable state and reads give the same
 * result from any thread.
 */
public class UrlConstants {
    private static final String AK_URL_BASE = "http://yaoshi.vendor.example/fk/yaoshi/";
    private static final String AK_URL_BASE_2 = "http://yaoshi.vendor.example/fk/yaoshi/";
    /**
     * es server config
     */
    private static final String APP_SERVER_HOST = "http://yaoshi.vendor.example";

    /**
     * This and the next few constants are complete URLs written out in full rather than built from
     * a prefix, so editing a base constant does not change them.
     */
    public static final String AK_PLUGIN_LOGIN = "http://woa3.vendor.example/";
    /**
     * Selects its operation through the method query parameter, the same scheme as the
     * APIPOOLURL_BASE constants further down, so extra parameters must be joined with an
     * ampersand.
     */
    public static final String TXZ_PHONECHANGE_URL = "http://api.w.vendor.example/apipool?method=txz_profile.phoneChange";
    /**
     * Shares the path root of AK_URL_BASE but spells it out, so a change to that base must be
     * repeated here and in the next line by hand.
     */
    public static final String TXZ_LOGOUT_URL = "http://yaoshi.vendor.example/fk/yaoshi/loginstatus/deleteLoginStatusWithTicket";
    public static final String TXZ_MODIFY_MESSAGE_URL = "http://yaoshi.vendor.example/fk/yaoshi/ModifyLoginMessageByOid";
    private static final String G_API_PREFIX = "http://api.g.vendor.example/";

    /**
     * Has no trailing slash, so TXZ_GASK_EXPERT and TXZ_GASK_GM append paths that begin with
     * /cdn/.
     */
    private static final String CDN_2_URL_PREFIX = "http://cdn.anquan.vendor.example";

    /**
     * Static help pages on the same host as CDN_4_URL_PREFIX, but written out in full rather than
     * built from it.
     */
    public static final String TXZ_HELP_LOGIN = "http://act.g.vendor.example/ff/static/v6_Help_pwd.html";
    public static final String TXZ_PUSH_LOGIN_HELP = "http://act.g.vendor.example/ff/static/v6_help_key.html";
    public static final String TXZ_XCODE_HELP = "http://act.g.vendor.example/ff/static/v6_help_code.html";

    /*-------------------------------以下使用cdn-------------------------------------*/
    public static final String CDN_3_URL_PREFIX = "http://cdn.g.vendor.example";

    private static final String CDN_1_URL_PREFIX = "http://g.vendor.example/";

    private static final String CDN_4_URL_PREFIX = "http://act.g.vendor.example/";

    /**
     * No trailing slash, so every suffix built on it starts with /cdn/appFile/, as in
     * TXZ_SERVICE_PROTOCOL and TXZ_KICK_GAME_LIST_URL.
     */
    private final static String CDN_URL_PREFIX = "http://download.t.vendor.example";

    /**
     * No trailing slash; the three account-creation URLs below each append a path starting with a
     * slash and ending in .json.
     */
    private static final String REGISTER_USER_URL_PREFIX = "http://reguser.vendor.example";
    public static final String TXZ_CREATE_SNDA_ACCOUNT_URL_CHECK_EXIST = REGISTER_USER_URL_PREFIX + "/user/existence/username.json";
    public static final String TXZ_CREATE_SNDA_ACCOUNT_URL_VALIDATE_CODE = REGISTER_USER_URL_PREFIX + "/user/validate-code.json";
    public static final String TXZ_CREATE_SNDA_ACCOUNT_URL_REGISTER = REGISTER_USER_URL_PREFIX + "/user/register/username.json";

    /**
     * sdk 相关
     */
    // 登录检查
    public static final String AK_URL_LOGIN = AK_URL_BASE_2 + "login";
    // 已知信息查询
    public static final String AK_URL_HISTORY_QUERY = AK_URL_BASE_2 + "historyQuery/queryPtLoginHistory";
    // 查询请保护信息状态
    public static final String AK_URL_QUERY_ACCOUNT_INFO = AK_URL_BASE_2 + "query";
    // 查询是否开通唤醒密保
    public static final String AK_URL_JM_STATUS = AK_URL_BASE_2 + "queryJMstatus";
    // 取消重大操作校验
    public static final String AK_URL_KICK_GAME = AK_URL_BASE_2 + "miscserver/kick_game";
    // 开通唤醒密保
    public static final String AK_URL_DYNAMICPASS_INIT = AK_URL_BASE_2 + "dongmi_init";
    // 设置动密的前缀
    public static final String AK_URL_DYNAMICPASS_SET_AFFFIX = AK_URL_BASE_2 + "dongmi_setprefix";
    // 小码登录
    public static final String AK_URL_LOGIN_NOTIFICATION = AK_URL_BASE_2 + "xcode_pub/loginNotification";
    // 注册
    public static final String AK_URL_REGISTER = AK_URL_BASE_2 + "Register";
    // 账号信息更新
    public static final String AK_URL_ACCOUNT_UPDATE = AK_URL_BASE_2 + "update";
    // 设置
    public static final String AK_URL_SETTING_SET = AK_URL_BASE_2 + "setting/set";
    // 特征码历史记录查询
    public static final String LOGIN_LOG_LIST_QUERY = APP_SERVER_HOST + "/fk/yaoshi/QueryLoginMessage";
    // 二维码确认登录
    public static final String MSG_CONFIRMLOGIN = APP_SERVER_HOST + "/fk/pushlogin/login_confirm";
    /**
     * A separate path under /fk/yaoshi/phone_login, distinct from MSG_CONFIRMLOGIN under
     * /fk/pushlogin; both stay defined, so each caller picks one.
     */
    public static final String NEW_MSG_CONFIRMLOGIN = APP_SERVER_HOST + "/fk/yaoshi/phone_login/login_confirm";
    // 查询子账号列表
    public static final String AK_URL_QUERY_SUBACCOUNT = AK_URL_BASE_2 + "queryaccountlist";
    //批量查询账号状态信息接口
    public static final String TXZ_GET_ACCOUNT_LIST = APP_SERVER_HOST + "/fk/yaoshi/batchquery";
    public static final String AK_URL_CHANGE_SUBACCOUNT_KEY = AK_URL_BASE_2 + "resetpwd";
    // 绑定子账号
    public static final String AK_URL_MERGE_SUBACCOUNT = AK_URL_BASE_2 + "multiaccount/bindbegin";
    // 发送验证码
    public static final String AK_URL_MERGE_SENDMSM = AK_URL_BASE_2 + "multiaccount/sendsms";
    // 验证绑定验证码
    public static final String AK_URL_MERGE_VERIFYCODE = AK_URL_BASE_2 + "multiaccount/verifysmscode";
    // 更改子账号密保
    public static final String AK_URL_MERGE_CHANGEPWD = AK_URL_BASE_2 + "multiaccount/changepwd";
    // 绑定子账号
    public static final String AK_URL_MERGE_COMMIT = AK_URL_BASE_2 + "multiaccount/bindcommit";
    // 解绑子账号
    public static final String AK_URL_UNBIND_SUBACCOUNT = AK_URL_BASE_2 + "multiaccount/unbindacnt";

    /**
     * APP_SERVER_HOST has no trailing slash, so each suffix here starts with /fk/yaoshi/, giving
     * the same path root as AK_URL_BASE written a second way.
     */
    public static final String AK_URL_ZIP_LOG_SEND = APP_SERVER_HOST + "/fk/yaoshi/mobileLogServer/sendZipLog";

    /**
     * Query and set share the msgcentersetting path and differ only in the last segment,
     * client_get versus client_roll_set.
     */
    public static final String MSG_BLACK_WHITE_QUERY = APP_SERVER_HOST + "/fk/yaoshi/msgcentersetting/client_get";

    public static final String MSG_BLACK_WHITE_SET = APP_SERVER_HOST + "/fk/yaoshi/msgcentersetting/client_roll_set";

    public static final String CONFIRM_MODAL_GETMSG = APP_SERVER_HOST + "/fk/yaoshi/onekeylogin/getMsg";

    /**
     * The message-centre endpoints below share /fk/yaoshi/msgcenter/ and are built from
     * APP_SERVER_HOST, not from AK_URL_BASE_2.
     */
    public static final String MSG_TALK_QUERY_MESSAGE_COUNT = APP_SERVER_HOST + "/fk/yaoshi/msgcenter/QueryMessageCount";
    public static final String MSG_MODIFY_BY_OID = APP_SERVER_HOST + "/fk/yaoshi/msgcenter/ModifyMessageByOid";
    public static final String MSG_URL_SET_PUSH_MSG_HINT_STATUS = APP_SERVER_HOST + "/fk/yaoshi/msgcentersetting/client_msg_type_set";
    public static final String MSG_LIST_QUERY = APP_SERVER_HOST + "/fk/yaoshi/msgcenter/QueryMessage";
    public static final String MSG_DELETE_BY_OIDS = APP_SERVER_HOST + "/fk/yaoshi/msgcenter/DeleteMessageByOids";

    /**
     * Both use the msgcentersetting path; removal goes through client_pri_msg_set rather than a
     * dedicated remove path.
     */
    public static final String TXZ_TALK_IS_BLACK_USER_URL = APP_SERVER_HOST + "/fk/yaoshi/msgcentersetting/client_pri_msg_is_black";
    public static final String TXZ_TALK_REMOVE_BLACK_USER_URL = APP_SERVER_HOST + "/fk/yaoshi/msgcentersetting/client_pri_msg_set";


    public static final String TXZ_MSG_ENCRYPT_MOBILE_KEY = "YOUR_MSG_ENCRYPT_MOBILE_KEY";


    private static final String ASK_URL_BASE = "http://null.ask.vendor.example/";
    public static final String HOME_POST_LIST = ASK_URL_BASE + "handlerv2/getarticles";

    public static final String COMMENT_NEW_LIST = ASK_URL_BASE + "CometHandler.ashx";

    public static final String COMMENT_LIST_2 = ASK_URL_BASE + "handlerv2/getreviews";

    /**
     * The first two help pages use CDN_2_URL_PREFIX while TXZ_GASK_HELP uses CDN_URL_PREFIX, so
     * the three sit on two different hosts despite the matching path.
     */
    public static final String TXZ_GASK_EXPERT = CDN_2_URL_PREFIX + "/cdn/appFile/help/Gaskexpertintroduction.html";
    public static final String TXZ_GASK_GM = CDN_2_URL_PREFIX + "/cdn/appFile/help/GAsk_Admin_Introduction.html";
    public static final String TXZ_GASK_HELP = CDN_URL_PREFIX + "/cdn/appFile/help/GaskHelp.html";
    public static final String TXZ_HOME_QUERY_URL = AK_URL_BASE + "home_query";


    public static final String GET_RANK_LIST = ASK_URL_BASE + "handlerv2/GetRandList";


    public static final String GET_USER_EXP = ASK_URL_BASE + "handlerv2/GetUserLog";
    public static final String GET_RANK_LIST_MY = ASK_URL_BASE + "handlerv2/GetRandListMy";
    public static final String MY_ANS_LIST = ASK_URL_BASE + "handlerv2/GetMyReviews";
    public static final String MY_POST_LIST = ASK_URL_BASE + "handlerv2/GetMyQuestion";
    public static final String MY_ACCEPTED_LIST = ASK_URL_BASE + "handlerv2/GetMyAccepted";
    public static final String MY_ACCEPT_LIST = ASK_URL_BASE + "handlerv2/GetMyAccept";
    public static final String GET_USER_INFO = ASK_URL_BASE + "handlerv2/GetUserInfo";
    public static final String ADOPTION_ARTICLE = ASK_URL_BASE + "AdoptionArticle.ashx";
    public static final String IMG_UPLOAD = ASK_URL_BASE + "uploadpicture.ashx";
    public static final String USER_INFO = ASK_URL_BASE + "handler/getuser";
    public static final String SEARCH_POST = ASK_URL_BASE + "handlerv2/Query";
    public static final String LOGIN_MOBILE = ASK_URL_BASE + "LoginCallbackMYMobile.ashx";
    public static final String ADD_QUESTION = ASK_URL_BASE + "AddQuestion.ashx";
    public static final String MESSAGE_PUB = ASK_URL_BASE + "AddMessage.ashx";
    public static final String LOGIN_ASK_HTTP = ASK_URL_BASE + "Passport/Login.ashx";
    public static final String GET_POST_2 = ASK_URL_BASE + "handlerv2/getarticle";

    /**
     * Ends with a slash; SAME_CITY_GETCONFIG and GASK_GETRANDOMWORDS both append gAppClient/ paths
     * to it.
     */
    private static final String GASK_CONFIG_API_PREFIX = "http://question.g.vendor.example/";
    public static final String SAME_CITY_GETCONFIG = GASK_CONFIG_API_PREFIX + "gAppClient/getConfig";

    /**
     * Paths under /sndaApp/activity/ on APP_SERVER_HOST, unlike the /fk/yaoshi/ endpoints above on
     * the same host.
     */
    public static final String TXZ_WELCOME_URL = APP_SERVER_HOST + "/sndaApp/activity/welcome";
    public static final String TXZ_LOGIN_PROMOTION_SETTING_URL = APP_SERVER_HOST + "/sndaApp/activity/loginJump";
    public static final String TXZ_SPREAD_URL = "http://spread.vendor.example/get/data";


    public static final String GET_GHOME_COUNT = ASK_URL_BASE + "handlerv2/GetGHomeCount";
    // 在线攻略搜索列表
    public static final String GET_GAME_LIST = ASK_URL_BASE + "handlerv2/Getgamelist";
    // 推送历史答案
    public static final String GASK_URL_SEND_INVITE_ANSWER_MSG = ASK_URL_BASE + "handlerv2/SendGhomeMsg";
    /**
     * Built from GASK_CONFIG_API_PREFIX, while the constants around it use ASK_URL_BASE, so they
     * target different hosts.
     */
    public static final String GASK_GETRANDOMWORDS = GASK_CONFIG_API_PREFIX + "gAppClient/getRandomWords";
    public static final String GASK_URL_INVITED_ARTICLE_LIST = ASK_URL_BASE + "handlerv2/LoadGhomeMsg";
    public static final String TXZ_GET_MID_BY_PHONE = AK_URL_BASE_2 + "batchqueryprofile";
    /**
     * Written out in full on the same host as TXZ_GASK_URL_BASE, so changing that base leaves this
     * and the next line unchanged.
     */
    public static final String TXZ_GET_MID_BY_USER_ID = "http://users.g.vendor.example/handler/GetMidByUserId";
    public static final String TXZ_GET_BASIC_USER_INFO = "http://users.g.vendor.example/handler/GetBasicUserInfo";
    public static final String TXZ_GET_VIP_LEVEL = AK_URL_BASE + "query";
    public static final String TXZ_FEEDBACK = AK_URL_BASE + "mobile/recommand";

    public static final String GASK_URL_UPLOAD_FULI_FILTER_IMAGE = ASK_URL_BASE + "uploadpicturefilter.ashx";
    public static final String GASK_URL_UPLOAD_FULI_IMAGE = ASK_URL_BASE + "uploadpictureshow.ashx";

    public static final String URL_GASK_NEW_ARTICLE_COUNT = ASK_URL_BASE + "handlerv2/GetNewQuestionCount";

    private static final String TXZ_GASK_URL_BASE = "http://users.g.vendor.example/";
    public static final String TXZ_GET_SYSTEM_AVATARS = TXZ_GASK_URL_BASE + "handler/GetDefaultHeadPicList";
    public static final String TXZ_UPDATE_AVATAR = TXZ_GASK_URL_BASE + "handler/UpdatePhotoHead";
    public static final String TXZ_UPDATE_USER = TXZ_GASK_URL_BASE + "handler/UpdateUser";
    public static final String TXZ_MODIFY_NICK_NAME = TXZ_GASK_URL_BASE + "handler/UpdateNickName";
    /**
     * Built from ASK_URL_BASE, not TXZ_GASK_URL_BASE like the lines just above it.
     */
    public static final String TXZ_GET_USER_CARD_INFO = ASK_URL_BASE + "handlerv2/GetUserCardInfoByMid";

    public static final String TXZ_UPDATE_USER_BY_SNDA_APP = ASK_URL_BASE + "handlerv2/UpdateUserBySndaApp";

    public static final String TXZ_SERVICE_PROTOCOL = CDN_URL_PREFIX + "/cdn/appFile/help/ServiceProtocol.html";

    public static final String TXZ_SETTINGS_HELP = CDN_1_URL_PREFIX + "help0615/v6_help_g.html";

    public static final String TXZ_KICK_GAME_LIST_URL = CDN_URL_PREFIX + "/cdn/appFile/appRecommend/gameid.xml";

    public final static String CRM_SERVER_PREFIX = "http://crm-bi.vendor.example/";

    public final static String CRM_URL_PREFIX = "http://api.vip.vendor.example/";

    public static final String CRM_API_USER_ID = "YOUR_CRM_API_USER_ID";
    public static final String CRM_API_SECRET_KEY = "YOUR_CRM_API_SECRET_KEY";

    public static final String APIPOOLURL_BASE = "http://api.w.vendor.example/apipool";

    public static final String MINE_BANKS_URL = APIPOOLURL_BASE + "?method=txz_mix.getBankCards";


    public static final String AK_URL_UPDATE = AK_URL_BASE + "check_update";
    /**
     * g
     */
    // 获取包的信息
    public static final String GAME_GETPACKAGE = G_API_PREFIX + "getPackage";
    // 获取包内礼包码
    public static final String GAME_GETUSERGIFT = G_API_PREFIX + "getUserGift";
    // 新的下载
    public static final String GAME_DOWNLOAD_COUNT = G_API_PREFIX + "game/downloadCount";
    /**
     * Four location operations share the apipool endpoint and differ only in the method parameter
     * value.
     */
    public static final String TXZ_COUNTRY_URL = APIPOOLURL_BASE + "?method=txz_location.getCityList";
    public static final String TXZ_USERLOCATION_URL = APIPOOLURL_BASE + "?method=txz_location.getUserLocationByTicket";
    public static final String TXZ_SET_USERLOCATION_URL = APIPOOLURL_BASE + "?method=txz_location.setUserLocationByTicket";
    public static final String TXZ_USERREPORT_URL = APIPOOLURL_BASE + "?method=txz_location.userReport";
    public static final String ADD_REPORT_LOG = ASK_URL_BASE + "handlerv2/AddReportLog";

    public static final String GAME_GETACTLIST = G_API_PREFIX + "getActList";

    // 获取礼物信息
    public static final String GAME_GETACTINFO = G_API_PREFIX + "getActInfo";

    /**
     * Ends with an empty sdid parameter, so the caller appends the account id straight onto the
     * string; the target value is percent-encoded, %2f being a slash, so it decodes to
     * /deposit/DepositIndex.aspx.
     */
    public final static String TXZ_PLUGIN_RECHARGE_ONE_ACCOUNT_URL = "http://dianquanbao.vendor.example/enter.aspx?target=%2fdeposit%2fDepositIndex.aspx&sdid=";
    public final static String TXZ_PLUGIN_RECHARGE_URL = "http://dianquanbao.vendor.example/enter.aspx?target=%2fdeposit%2fDepositIndex.aspx";
    /**
     * Ends with an empty selectsdid parameter for the caller to fill; the TXZ_PLUGIN_TRANSFOR_URL
     * form below omits it.
     */
    public final static String TXZ_PLUGIN_TRANSFOR_ONE_ACCOUNT_URL = "http://dianquanbao.vendor.example/enter.aspx?target=%2ftransfer%2ftransfer.aspx&selectsdid=";
    public final static String TXZ_PLUGIN_TRANSFOR_URL = "http://dianquanbao.vendor.example/enter.aspx?target=%2ftransfer%2ftransfer.aspx";
    public final static String TXZ_URL_GET_LOGIN_TYPE = AK_URL_BASE + "highSecurity/getIsAllow";

    /**
     * 添加银行卡
     */
    public final static String TXZ_URL_ADD_BANK_CARD = "http://dianquanbao.vendor.example/enter.aspx?target=/gbank/CardList.aspx";

    /**
     * 银行卡详情
     */
    public final static String TXZ_URL_BANK_CARD_DETAIL = "http://dianquanbao.vendor.example/enter.aspx?target=%2fgbank%2fCardLimitInfo.aspx&BindID=";

    /**
     * 支付查询
     */
    public final static String TXZ_URL_BANK_DETAIL = "http://dianquanbao.vendor.example/enter.aspx?target=/transfer/PaymentRecord.aspx";

    /**
     * g币详细列表
     */
    public final static String TXZ_URL_GCOIN_DETAIL_LIST = "http://dianquanbao.vendor.example/enter.aspx?target=/transfer/record.aspx";
    /**
     * 管理支付密码
     */
    public final static String TXZ_URL_MANAGE_PAY_PWD = "http://dianquanbao.vendor.example/enter.aspx?target=/gbank/PasswordManager.aspx";

    private static final String TXZ_GCOIN_BASE_URL = "http://dianquanbao.vendor.example";

    // sdk 相关
    public static final int ES_LOG_SERVICE = 936;//日志

    /**
     * No two service codes in this class share a value, so a new code that reuses one would clash
     * wherever callers tell codes apart.
     */
    public static final int ES_DYNAMICPASS_SERVICE = 932;//动密的init以及前缀的设置

    public static final int ES_HISTORYQUERY_SERVICE = 930;

    public static final int ES_QUERY_SERVICE = 937;//保护信息查询

    public static final int ES_CONNECT_SERVICE = 935;//安全中心

    public static final int ES_SETTING_SERVICE = 931;//安全中心

    public static final int ES_2XCODE_SERVICE = 933;//小码

    public static final int ES_MULTIACCOUNT_SERVICE = 938;//绑定子账号的service

    public static final int ES_APP_REGISTER_SERVICE = 946;//注册服务


    public static final int MSG_PUSH = 940;//push消息service

    public static final int MSG_CONFIRM_LOGIN = 943;//子账号登录

    public static final int LOCATION_SERVICE = 965;//地址服务

    //新服务
    public static final int ES_KICK_SERVICE = 945;//取消重大。

    public static final int MSG_BALCK_WHITE = 939;//黑名单//白名单query。

    public static final int ES_G_COIN_SERVICE = 959;//g币用户信息接口

    /**
     * At 10003 it is the only code outside the 930 to 965 span used by the others.
     */
    public static final int ES_GASK_LOGIN_SERVICE = 10003;//login

    public static final int ES_GASK_USER_INFO_SERVICE = 961;//user/getinfo

    /**
     * Placed between 946 and 959 numerically; the codes are not kept in numeric order, so scan the
     * whole list before picking a new value.
     */
    public static final int ES_CHK_UPDATE_SERVICE = 947;

    public static final int ES_CHK_SECURITY_SERVICE = 964;//安全检测


    public static final int SAME_CITY_ROOMS_SERVICE = 962;//附近聊天室

    /**
     * GAPK
     */
    // 游戏列表
    public static final String GAME_LIST = G_API_PREFIX + "game/getGameList";
    // 礼包（话题）信息
    public static final String GAME_DETAIL = G_API_PREFIX + "game/getGameDetail";
    // 文章列表
    public static final String GAME_MEDIA = G_API_PREFIX + "game/getGameMedias";
    // 热门游戏工具
    public static final String GAME_TOOL = G_API_PREFIX + "game/getGameTool";
    // 关注文章（视频发现）
    public static final String GAME_ACTFOCUS = G_API_PREFIX + "game/actFocus";
    // 关注游戏（视频发现）
    public static final String GAME_GAMEFOCUS = G_API_PREFIX + "game/gameFocus";
    // 活动列表
    public static final String ACT_LIST = G_API_PREFIX + "game/getActList";



    // app启动上传日志
    public static final String URL_SUBMIT_LOG = G_API_PREFIX + "log/setLog";

    /**
     * Banner, unread-activity and topic endpoints all sit under the game/ path of G_API_PREFIX.
     */
    public static final String BANNER_LIST_URL = G_API_PREFIX + "game/getBannerList";
    public static final String GET_UNREAD_ACTIVITY = G_API_PREFIX + "game/getUnreadActivity";
    public static final String TOPIC_INFO = G_API_PREFIX + "game/getTopicInfo";

    public static final String ACT_BANNER_LIST_URL = G_API_PREFIX + "game/getActBannerList";

}
