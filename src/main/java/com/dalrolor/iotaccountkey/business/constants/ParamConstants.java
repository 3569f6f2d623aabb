/*
 * Shared constants: string keys under which values are stored and read, integer request and
 * message codes, and small integer flag values. The class holds no state and needs no call order.
 * Because each field is a static final primitive or String with a constant initializer, Java
 * inlines the values into the code that uses them, so changing a value means recompiling those
 * callers.
 */
package com.dalrolor.iotaccountkey.business.constants;

public class ParamConstants {

	public static final String GAME_ID = "gameid";

	/** Account type values */
	public static final int ACCOUNT_TYPE_OLD = 0;
	public static final int ACCOUNT_TYPE_SNDA = 1;
	public static final int ACCOUNT_TYPE_MOBILE = 2;

	public static final String PARAM_NAME_FROM = "from";

	public static final String ACTIVITY_NAME = "activity_name";

	public static final String ACTIVITY_URL = "activity_url";

	/**
	 * Request codes 1001 and 1004 through 1008 are each distinct from one another and from the
	 * other code groups, so a returning result can be matched to the request that started it.
	 */
	public static final int INTENT_REQUEST_CODE = 1001;

	public static final int REQUEST_CODE_PHOTO = 1004;

	public static final int REQUEST_CODE_CAMERA = 1005;
	public static final int REQUEST_CODE_CROP = 1006;
	public static final int REQUEST_CODE_SEND_SMS_CALLBACK = 1007;

	public static final int REQUEST_CODE_BAND_ACCOUNT_LOGIN = 1008;

	/**
	 * Message code 100 lies well below the 30004 to 30006 message range, so it cannot collide with
	 * those codes.
	 */
	public static final int HANDLE_MSG_SHOW_GESTURE_PWD = 100;

	public static final String PARAM_NAME_APP_PACKAGE_NAME = "packageName";

	public static final String PARAM_NAME_APP_SIGN = "appSign";

	public static final String PARAM_NAME_APP_ID = "appId";

	public static final String PARAM_NAME_MSG_NAME = "md";

	public static final String PARAM_NAME_LOGIN_PROMOTION = "loginPromotion";

	public static final String PARAM_NAME_GASK_ARTICLE = "gaskArticle";

	public static final String PARAM_NAME_NAVIGATION_MODEL = "navigationModel";

	public static final String PARAM_NAME_MSG_CONTENT = "msgContent";

	/**
	 * These message codes, 30004 to 30006, sit directly below request codes 30007 to 30010, and
	 * the two ranges do not overlap.
	 */
	public static final int HANDLE_MSG_GET_SNDA_ACCOUNT_TICKET = 30004;
	public static final int HANDLE_MSG_SMS_MT_LOGIN = 30005;
	public static final int HANDLE_MSG_SELECT_COUNTRY = 30006;

	public static final int REQUEST_CODE_TICKET = 30007;
	public static final int REQUEST_CODE_GET_TICKET_1 = 30008;
	public static final int REQUEST_CODE_OPEN_URL_BY_OS_BROWSER = 30009;
	public static final int REQUEST_CODE_GET_TICKET_2 = 30010;

	public static final String PARAM_NAME_PLUGIN_NAME = "plugin_name";
	public static final String PARAM_NAME_PLUGIN_ACCOUNT_TYPE = "plugin_account_type";
	public static final String PARAM_NAME_PLUGIN_URL = "plugin_url";
	public static final String PARAM_NAME_PLUGIN_PACKAGE_NAME = "plugin_package_name";
	public static final String PARAM_NAME_PLUGIN_PID = "plugin_pid";
	public static final String PARAM_NAME_PLUGIN_SIGN = "plugin_app_sign";
	/**
	 * The stored key is just "st", so a raw lookup must use that short string.
	 */
	public static final String PARAM_NAME_PLUGIN_TICKET = "st";

	/**
	 * The three close flags are 1, 0 and 2, each distinct.
	 */
	public static final int PLUGIN_CLOSE_NEED_DIALOG_FLAG = 1;

	public static final int PLUGIN_CLOSE_NOT_NEED_DIALOG_FLAG = 0;

	public static final int PLUGIN_CLOSE_BUTTON = 2;

	public static final String PARAM_NAME_CLOSE_NEED_DIALOG = "flag_need_dlg";

	public static final String PARAM_NAME_BUTTON_TYPE = "flag_button_type";

	public static final String PARAM_NAME_DIALOG_TITLE = "close_dlg_title";

	public static final String PARAM_NAME_DIALOG_CONTENT = "close_dlg_content";

	public static final String PARAM_NAME_GASK_ARTICLE_IMAGE_PATH = "gaskArticleImagePath";

	public static final String PARAM_NAME_GET_PHONE_TICKET_RESPONSE_RECEIVER_ACTION = "responseReceiverAction";

	public static final String PARAM_NAME_NAVIGATION_STRING = "protocolStr";

	public static final String PARAM_NAME_START_ACTIVITY_FOR_RESULT = "startAcvitityForResult";

	/**
	 * The value 1688 falls outside every other request-code range in this class.
	 */
	public static final int REQUEST_OPEN_APP = 1688;

	public static final String PARAM_NAME_ERROE_CODE = "errorCode";

	public static final String PARAM_NAME_ACCOUNT_TYPE = "accountType";
	
	public static final String PARAM_NAME_MAX_SELECT_COUNT = "maxSelectCount";

	public static final String CONSUME_PROTECT_ACCOUNT = "account";

	public static final String CONSUME_PROTECT_SNDAID = "sndaId";

	public static final String CONSUME_PROTECT_STATUS = "status";

}
