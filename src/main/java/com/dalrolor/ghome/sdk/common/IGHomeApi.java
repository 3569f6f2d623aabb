package com.dalrolor.ghome.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * Contract of the SDK. All result codes come back through Callback and map to text via
 * Constants.getErrorMsg.
 */
public interface IGHomeApi {

	/**
	 * Some command names share a value, so a switch can list only one name per value. Two equal
	 * case labels will not compile.
	 */
	int EXTEND_COMMAND_360_PUSH_GETAPPID = 1206;
	int EXTEND_COMMAND_360_PUSH_GETREGISTERID = 1205;
	int EXTEND_COMMAND_360_PUSH_INIT = 1201;
	int EXTEND_COMMAND_360_PUSH_SETALIAS = 1203;
	int EXTEND_COMMAND_360_PUSH_SETTAGS = 1202;
	int EXTEND_COMMAND_360_PUSH_SETTAGSANDALIAS = 1204;
	int EXTEND_COMMAND_360_STAT_BUY = 1109;
	int EXTEND_COMMAND_360_STAT_EVENT = 1113;
	int EXTEND_COMMAND_360_STAT_EVENTBEGIN = 1114;
	int EXTEND_COMMAND_360_STAT_EVENTEND = 1115;
	int EXTEND_COMMAND_360_STAT_FAILLEVEL = 1104;
	int EXTEND_COMMAND_360_STAT_FAILTASK = 1107;
	int EXTEND_COMMAND_360_STAT_FINISHLEVEL = 1103;
	int EXTEND_COMMAND_360_STAT_FINISHTASK = 1106;
	int EXTEND_COMMAND_360_STAT_GETCONFPARAM = 1116;
	int EXTEND_COMMAND_360_STAT_INIT = 1101;
	int EXTEND_COMMAND_360_STAT_PAY = 1108;
	int EXTEND_COMMAND_360_STAT_PLAYER = 1111;
	int EXTEND_COMMAND_360_STAT_ROLE = 1112;
	int EXTEND_COMMAND_360_STAT_STARTLEVEL = 1102;
	int EXTEND_COMMAND_360_STAT_STARTTASK = 1105;
	int EXTEND_COMMAND_360_STAT_USE = 1110;
	int EXTEND_COMMAND_360_UPLOAD_SCORE = 1301;
	int EXTEND_COMMAND_91_EXIT_PAGE = 1005;
	int EXTEND_COMMAND_91_PAUSE_PAGE = 1004;
	/**
	 * 1007 and 1003 are the only commands GHomeApiBase.doExtend acts on. Every other command gets
	 * ERROR_OPERATION_NOT_SUPPORTED.
	 */
	int EXTEND_COMMAND_CREATE_NEW_ROLE = 1007;
	int EXTEND_COMMAND_DUOWAN_OPEN_BBS = 1002;
	int EXTEND_COMMAND_DUOWAN_OPEN_USER_CENTER = 1001;
	int EXTEND_COMMAND_ENTER_GAME = 1008;
	/**
	 * Equal to EXTEND_COMMAND_91_EXIT_PAGE (1005). PAUSE_PAGE and 91_PAUSE_PAGE likewise share
	 * 1004.
	 */
	int EXTEND_COMMAND_EXIT_PAGE = 1005;
	int EXTEND_COMMAND_GUEST_UPGRADE = 1009;
	int EXTEND_COMMAND_PAUSE_PAGE = 1004;
	int EXTEND_COMMAND_SET_MARKET_CODE = 1006;
	/**
	 * Equal to EXTEND_COMMAND_UC_SUBMIT_EXTEND_DATA (1003), so both names take the same path in
	 * doExtend.
	 */
	int EXTEND_COMMAND_SUBMIT_EXTEND_DATA = 1003;
	int EXTEND_COMMAND_UC_SUBMIT_EXTEND_DATA = 1003;

	/**
	 * SDK方法回调接口
	 */
	interface Callback {
		/**
		 * 返回整数类型的响应码，详情请查看错误码章节
		 * 返回响应码的描述，如果有的话
		 * 返回附加数据
		 *
		 * @param errorCode
		 * @param msg
		 * @param userinfo
		 */
		void callback(int errorCode, String msg, Map<String, String> userinfo);
	}

	/**
	 * 悬浮球图标位置
	 */
	class FloatIconPosition{
		/**
		 * 左上角
		 */
		public static final int LeftTop = 0;
		/**
		 * 左中
		 */
		public static final int LeftMiddle = 1;
		/**
		 * 左下角
		 */
		public static final int LeftBottom = 2;
		/**
		 * 右上角
		 */
		public static final int RightTop = 3;
		/**
		 * 右中
		 */
		public static final int RightMiddle = 4;
		/**
		 * 右下角
		 */
		public static final int RightBottom = 5;
		/**
		 * 中上
		 */
		public static final int MiddleTop = 6;
		/**
		 * 中下
		 */
		public static final int MiddleBottom = 7;
	}

	/**
	 * Values 0 to 2.
	 */
	class ScreenOrientation{
		public static final int Auto = 0;
		
		public static final int Landscape = 1;

		public static final int Portrait = 2;

	}

	/**
	 * SDK初始化方法
	 * 初始化接口，会回调回来初始化状态，成功或者失败，以及相关信息
	 *
	 * @param activity
	 * @param appId 游戏id
	 * @param callback
	 */
	void initialize(Activity activity, String appId, Callback callback);

	/**
	 * 获取渠道代码
	 * @return 渠道代码
	 */
	String getChannelCode();

	/**
	 * 设置游戏引擎
	 *
	 * @param gameEngine 游戏引擎
	 */
	void setGameEngine(String gameEngine);
	
	/**
	 * 设置当前是否为发布环境
	 * @param releaseEnvironment true为发布环境
	 */
	void setReleaseEnvironment(boolean releaseEnvironment);

	/**
	 * 分区登录接口:该接口可按分区进行登录
	 * @param activity Activity
	 * @param zoneId String 平台分区id
	 */
	void loginArea(Activity activity, String zoneId);
	/**
	 * 登陆接口，传入Activity和回调接口
	 *
	 * @param activity
	 * @param callback
	 */
	void login(Activity activity, Callback callback);

	/**
	 * 退出登录接口，传入Activity和回调接口
	 *
	 * @param activity
	 * @param callback
	 */
	void logout(Activity activity, Callback callback);
	
	/**
	 * 切换账号接口
	 *
	 * @param activity
	 * @param callback
	 * 先调用退出登录，然后调用登陆
	 */
	void switchAccount(Activity activity, Callback callback);

	/**
	 * 获取渠道票据接口：
	 * 登录成功后登录对应的，将返回游戏登陆的唯一标识ticket,以此标识,可获取用户信息。
	 * @param activity
	 * @param appId 游戏id
	 * @param zoneId 游戏区id
	 * @param callback
	 */
	void getTicket(Activity activity, String appId, String zoneId, Callback callback);

	/**
	 * 支付接口
	 *
	 * @param activity
	 * @param amount 订单金额
	 * @param productCode 产品代码
	 * @param productName 产品名称
	 * @param productDesc 产品描述
	 * @param callback
	 */
	void pay(Activity activity, String amount, String productCode, String productName, String productDesc, Callback callback);

	/**
	 * 支付接口，附带额外信息
	 *
	 * @param activity
	 * @param amount 订单金额
	 * @param productCode 产品Code
	 * @param productName 产品名称
	 * @param productDesc 产品描述
	 * @param extraInfo 额外信息
	 * @param callback
	 */
	void pay(Activity activity, String amount, String productCode, String productName, String productDesc, String extraInfo, Callback callback);

	/**
	 * onPause
	 *
	 * @param activity
	 */
	void pause(Activity activity);

	/**
	 * onResume
	 *
	 * @param activity
	 */
	void resume(Activity activity);

	/**
	 * onStop
	 *
	 * @param activity
	 */
	void stop(Activity activity);

	/**
	 * onStart
	 *
	 * @param activity
	 */
	void start(Activity activity);

	/**
	 * onRestart
	 *
	 * @param activity
	 */
	void restart(Activity activity);

	/**
	 * onCreate
	 */
	void create(Activity activity);

	/**
	 * 销毁
	 *
	 * @param activity
	 */
	void destroy(Activity activity);

	/**
	 * 显示/隐藏悬浮球
	 * @param activity
	 * @param show true显示
	 * @param iconPosition 悬浮球位置
	 */
	void showFloatIcon(Activity activity, boolean show, int iconPosition);

	/**
	 * 获取分区分服配置
	 *
	 * @param activity
	 * @param callback
	 */
	void getAreaConfig(Activity activity, Callback callback);

	/**
	 * 获取产品配置
	 *
	 * @param activity
	 * @param callback
	 */
	void getProductConfig(Activity activity, Callback callback);

	/**
	 * 扩展功能接口
	 *
	 * @param activity
	 * @param extendRequestCommand 扩展命令
	 * @param map 参数列表
	 * @param callback 回调函数
	 */
	void doExtend(Activity activity, int extendRequestCommand, Map<String, String> map, Callback callback);

	/**
	 * activity被调用后转入onNewIntent，最后到这里
	 * @param intent
	 */
	void onNewIntent(Intent intent);

	/**
	 * onActivityResult
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, final Intent data);

}
