/*
 * Keeps a process-wide table of entries, each pairing a string code with a display type, a title,
 * a text and a button text, and answers lookups against it. setErrorCodeList fills the shared
 * static list from a cached file, from a built-in set in one of three languages, or starts from an
 * empty list. It may also start an asynchronous request whose response merges server entries into
 * that same list and writes the list back to the cache file. getMessageByErrorCode and
 * getTypeByErrorCode scan the list by code and fall back to a caller-supplied text or to
 * ERROR_TYPE_THOST when the code is absent, so the list must be set before lookups can return
 * anything else.
 */
package com.dalrolor.iotplus.util;

import android.content.Context;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.api.impl.network.GLPostRequest;
import com.dalrolor.iotplus.api.impl.network.GLRequestExecutor;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.iotplus.model.ErrorCodeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members. errorCodeList is public and mutable, and the network callback changes
 * it in place after setErrorCodeList has already returned.
 */
public class ErrorCodeUtil {
	
		/**
		 * Codes are strings because every lookup compares them with String.equals against each
		 * entry's code. Not every constant has a built-in entry: ERROR_GUEST_CANNOT_PAY, the three
		 * ERROR_GUEST_ORDERID codes and the three ERROR_SMS_PAY codes are missing from all three
		 * language sets, so lookups for them return the fallback unless the cache or server
		 * supplies them.
		 */
		public static final String	ERROR_CODE_SUCCESS								= "0";
		public static final String 	ERROR_CODE_LOGIN_CANCEL							= "-100";
		public static final String 	ERROR_NETWORK_TIMEOUT							= "-10869601";
		public static final String 	ERROR_SERVER_RETURN								= "-10869602";
		public static final String 	ERROR_CHANNEL_RETURN							= "-10869603";
		public static final String 	ERROR_PAY_FAILED								= "-10869604";
		public static final String 	ERROR_PAY_RESULT_NOT_GET						= "-10869605";
		public static final String 	ERROR_PAY_SUCCESS_NOT_SEND_GOODS				= "-10869606";
		public static final String 	ERROR_USER_NOT_LOGIN							= "-10869607";
		public static final String 	ERROR_LOGIN_FAILED								= "-10869608";
		public static final String 	ERROR_PAY_CANCEL								= "-10869609";
		public static final String 	ERROR_INIT_FAILED								= "-10869610";
		public static final String 	ERROR_INIT_NOT_FINISHED							= "-10869611";
		public static final String 	ERROR_PARAMS_ERROR								= "-10869612";
		public static final String 	ERROR_OPERATION_NOT_SUPPORTED					= "-10869613";
		public static final String 	ERROR_REPEAT_PURCHASE_NOT_PERMITTED				= "-10869614";
		public static final String 	ERROR_REGISTER_FAILED							= "-10869615";
		public static final String 	ERROR_TOKEN_OVERDUE								= "-10869616";
		public static final String 	ERROR_OPEN_GUEST_FIRST							= "-10869617";
		public static final String 	ERROR_LOGOUT_FIRST								= "-10869618";
		public static final String 	ERROR_AGREE_PORTROL								= "-10869619";
		public static final String 	ERROR_GETTICKET_FAILED							= "-10869620";
		public static final String 	ERROR_ONEKEY_LOGIN_SENDMSG_FAILED				= "-10869621";
		public static final String 	ERROR_LOGOUT_FAILED								= "-10869622";
		public static final String 	ERROR_HANDSHAKE_FAILED							= "-10869623";
		public static final String 	ERROR_GUEST_GLOBAL_RETURN						= "-10869624";
		public static final String 	ERROR_GUEST_CANNOT_PAY							= "-10869625";
		public static final String 	ERROR_GUEST_UPDATE_FAIL							= "-10869626";
		public static final String 	ERROR_MESSAGE_HASSEND							= "-10869627";
		public static final String 	ERROR_CHECK_NETWORK								= "-10869628";
		public static final String 	ERROR_USER_CANCEL								= "-10869629";
		public static final String 	ERROR_SMSLOGIN_FAILED							= "-10869630";
		public static final String 	ERROR_GUEST_ORDERID_NOT_EXIT					= "-10869631";
		public static final String 	ERROR_GUEST_ORDERID_NOT_FINISH					= "-10869632";
		public static final String 	ERROR_GUEST_ORDERID_NOT_PASS					= "-10869633";
		public static final String 	ERROR_SMS_PAY_FAILED							= "-10869634";
		public static final String 	ERROR_SMS_PAY_CANCEL							= "-10869635";
		public static final String 	ERROR_SMS_PAY_HANDLE							= "-10869636";
		
		//app相关
		public static final String 	ERROR_APP_LOGIN_BTN_TXT							= "10298300";
		/**
		 * This and the neighbouring constants carry interface text such as titles, messages and
		 * button labels rather than failures. The built-in sets give them ERROR_TYPE_MSG, but they
		 * live in the same list and are looked up the same way.
		 */
		public static final String 	ERROR_BIND_GUEST_MSG							= "10298311";
		public static final String 	ERROR_BIND_GUEST_BTN_TXT						= "10298321";
		public static final String 	ERROR_APP_NOT_INSTALLED_MSG						= "10298313";
		public static final String 	ERROR_APP_NOT_INSTALLED_TITLE					= "10298312";
		public static final String 	ERROR_APP_NOT_INSTALLED_BTN_TXT					= "10298322";
		
		/**
		 * Display types stored per entry. The built-in sets use only ERROR_TYPE_THOST for error
		 * codes and ERROR_TYPE_MSG for interface text, so ERROR_TYPE_ALERT can appear only through
		 * cached or server entries.
		 */
		public static final int ERROR_TYPE_ALERT = 1;
		public static final int ERROR_TYPE_THOST = 2;
		public static final int ERROR_TYPE_MSG = 3;
		
		/**
		 * Shared lookup table. It is null before setErrorCodeList runs, and it is also null when
		 * the non-first path reads a cache that returns null; errorCodeHasExists treats a null
		 * list as empty. A lookup takes the first entry with an equal code.
		 */
		public static List<ErrorCodeModel> errorCodeList;

		/**
		 * In the first-run path, a cache hit or the built-in set is usable as soon as this method
		 * returns, and the web request only patches it later. In the other path the cache is the
		 * only source unless reading it throws.
		 */
		public static void setErrorCodeList(Context mContext,
				final String appid, final String codeVersion, String platform,
				String channel, boolean isFirst) {
			LogDebugger.println("setErrorCodeList");
			// The reference is replaced, not cleared, so a list obtained earlier keeps its old
			// contents. If readObject throws in the non-first path, the assignment never
			// completes, and the web merge starts from this empty list.
			errorCodeList = new ArrayList<ErrorCodeModel>();
			// 首次进入时先读取本地缓存（没有则用内置数据），再从网络取最新的；其他情况读取本地缓存，出错时从网络取
			if (isFirst) {
				// The cast is unchecked: the List cast is verified now, but a wrong element type
				// would only fail when an element is used as an ErrorCodeModel during a lookup.
				List<ErrorCodeModel> tempList = (List<ErrorCodeModel>) Util
						.readObject(mContext, Config.errorCode_filename);
				// A null result means nothing has been cached yet, so the built-in entries for the
				// current language are loaded. Server entries later replace them code by code.
				if (tempList == null) {
					addlocalDataToList(errorCodeList);
				} else {
					errorCodeList = tempList;
				}
				// The request runs asynchronously and its returned list is ignored, so lookups
				// made right after this call see only the cached or built-in entries.
				getErrorcodeFromWeb(mContext, appid, codeVersion, platform,
						channel);
			} else {
				LogDebugger.println("geterrorcode from localdata!!!!!!!!!!!");
				// This path has no built-in fallback. A null read leaves errorCodeList null, and
				// every lookup then returns its fallback until a later load succeeds.
				try {
					errorCodeList = (List<ErrorCodeModel>) Util.readObject(
							mContext, Config.errorCode_filename);
				} catch (Exception e) {
					// Only a thrown exception triggers the fetch here. The merge then fills the
					// empty list created above and saves it, so the next start reads the rewritten
					// cache file.
					LogDebugger.println("geterrorcodeException!");
					getErrorcodeFromWeb(mContext, appid, codeVersion, platform,
							channel);
					e.printStackTrace();
				}
			}

		}
		
		/**
		 * The parameter shadows the static field, and the only caller passes that field, so
		 * entries go straight into the shared list. GamePlus.IsChinese() selects the set: 0 gives
		 * simplified Chinese, 2 gives traditional Chinese, and any other value gives the third
		 * set, which is English for most codes but keeps Chinese text for some. Each set adds the
		 * same 37 codes in the same order. Most entries repeat one string as title, text and
		 * button text, so getMessageByErrorCode returns that string.
		 */
		private static void addlocalDataToList(List<ErrorCodeModel> errorCodeList) {

			// IsChinese is called again for the second condition, so one load can read it twice.
			if (GamePlus.IsChinese() == 0) {
				errorCodeList.add(new ErrorCodeModel(ERROR_CODE_SUCCESS, ERROR_TYPE_THOST,
						"操作成功。", "操作成功。", "操作成功。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_CODE_LOGIN_CANCEL, ERROR_TYPE_THOST,
						"登录已取消。", "登录已取消。", "登录已取消。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_NETWORK_TIMEOUT, ERROR_TYPE_THOST,
						"网络超时，请稍候再试。", "网络超时，请稍候再试。", "网络超时，请稍候再试。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_SERVER_RETURN, ERROR_TYPE_THOST,
						"服务端错误。", "服务端错误。", "服务端错误。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_CHANNEL_RETURN, ERROR_TYPE_THOST,
						"渠道方错误。", "渠道方错误。", "渠道方错误。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_FAILED, ERROR_TYPE_THOST,
						"支付失败，请稍候再试。", "支付失败，请稍候再试。", "支付失败，请稍候再试。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_RESULT_NOT_GET, ERROR_TYPE_THOST,
						"支付暂未成功。", "支付暂未成功。", "支付暂未成功。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, ERROR_TYPE_THOST,
						"支付暂未成功，如有问题请联系客服！", "支付暂未成功，如有问题请联系客服！", "支付暂未成功，如有问题请联系客服！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_USER_NOT_LOGIN, ERROR_TYPE_THOST,
						"请先登录！", "请先登录！", "请先登录！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_LOGIN_FAILED, ERROR_TYPE_THOST,
						"登录失败，请稍候再试！", "登录失败，请稍候再试！", "登录失败，请稍候再试！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_CANCEL, ERROR_TYPE_THOST,
						"取消支付！", "取消支付！", "取消支付！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_INIT_FAILED, ERROR_TYPE_THOST,
						"初始化失败！", "初始化失败！", "初始化失败！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_INIT_NOT_FINISHED, ERROR_TYPE_THOST,
						"初始化未完成！", "初始化未完成！", "初始化未完成！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PARAMS_ERROR, ERROR_TYPE_THOST,
						"参数错误！", "参数错误！", "参数错误！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_OPERATION_NOT_SUPPORTED, ERROR_TYPE_THOST,
						"操作不支持！", "操作不支持！", "操作不支持！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_REPEAT_PURCHASE_NOT_PERMITTED, ERROR_TYPE_THOST,
						"该商品不可重复购买！", "该商品不可重复购买！", "该商品不可重复购买！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_REGISTER_FAILED, ERROR_TYPE_THOST,
						"注册失败！", "注册失败！", "注册失败！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_TOKEN_OVERDUE, ERROR_TYPE_THOST,
						"token已过期！", "token已过期！", "token已过期！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_OPEN_GUEST_FIRST, ERROR_TYPE_THOST,
						"请先打开游客功能！", "请先打开游客功能！", "请先打开游客功能！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_LOGOUT_FIRST, ERROR_TYPE_THOST,
						"请先注销！", "请先注销！", "请先注销！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_AGREE_PORTROL, ERROR_TYPE_THOST,
						"请先同意协议！", "请先同意协议！", "请先同意协议！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_GETTICKET_FAILED, ERROR_TYPE_THOST,
						"获取ticket失败！", "获取ticket失败！", "获取ticket失败！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_ONEKEY_LOGIN_SENDMSG_FAILED, ERROR_TYPE_THOST,
						"发送短信失败！", "发送短信失败！", "发送短信失败！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_LOGOUT_FAILED, ERROR_TYPE_THOST,
						"注销失败！", "注销失败！", "注销失败！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_HANDSHAKE_FAILED, ERROR_TYPE_THOST,
						"握手失败！", "握手失败！", "握手失败！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_GUEST_GLOBAL_RETURN, ERROR_TYPE_THOST,
						"游客升级账号登陆成功！", "游客升级账号登陆成功！", "游客升级账号登陆成功！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_GUEST_UPDATE_FAIL, ERROR_TYPE_THOST,
						"游客账号升级失败！", "游客账号升级失败！", "游客账号升级失败！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_MESSAGE_HASSEND, ERROR_TYPE_THOST,
						"短信验证码已发送！", "短信验证码已发送！", "短信验证码已发送！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_LOGIN_BTN_TXT, ERROR_TYPE_MSG,
						"快捷登录", "快捷登录", "快捷登录"));
				errorCodeList.add(new ErrorCodeModel(ERROR_BIND_GUEST_MSG, ERROR_TYPE_MSG,
						"您也可以使用App更便捷地管理、登录子账号进行游戏。", "您也可以使用App更便捷地管理、登录子账号进行游戏。", "您也可以使用App更便捷地管理、登录子账号进行游戏。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_BIND_GUEST_BTN_TXT, ERROR_TYPE_MSG,
						"下载", "下载", "下载"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_TITLE, ERROR_TYPE_MSG,
						"还没有安装App？", "还没有安装App？", "还没有安装App？"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_MSG, ERROR_TYPE_MSG,
						"您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！", "您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！",
						"您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_BTN_TXT, ERROR_TYPE_MSG,
						"下载", "下载", "下载"));
				errorCodeList.add(new ErrorCodeModel(ERROR_CHECK_NETWORK, ERROR_TYPE_THOST,
						"网络连接失败。", "网络连接接失败。", "网络连接失败。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_USER_CANCEL, ERROR_TYPE_THOST,
						"用户操作取消", "用户操作取消", "用户操作取消"));
				errorCodeList.add(new ErrorCodeModel(ERROR_SMSLOGIN_FAILED, ERROR_TYPE_THOST,
						"一键登录失败！", "一键登录失败！", "一键登录失败！"));
			} else if (GamePlus.IsChinese() == 2){
				// Mirrors the simplified set code for code, written in traditional characters.
				errorCodeList.add(new ErrorCodeModel(ERROR_CODE_SUCCESS, ERROR_TYPE_THOST,
						"操作成功。", "操作成功。", "操作成功。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_CODE_LOGIN_CANCEL, ERROR_TYPE_THOST,
						"登錄已取消。", "登錄已取消。", "登錄已取消。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_NETWORK_TIMEOUT, ERROR_TYPE_THOST,
						"網絡超時，請稍候再試。", "網絡超時，請稍候再試。", "網絡超時，請稍候再試。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_SERVER_RETURN, ERROR_TYPE_THOST,
						"服務端錯誤。", "服務端錯誤。", "服務端錯誤。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_CHANNEL_RETURN, ERROR_TYPE_THOST,
						"渠道方錯誤。", "渠道方錯誤。", "渠道方錯誤。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_FAILED, ERROR_TYPE_THOST,
						"支付失敗，請稍候再試。", "支付失敗，請稍候再試。", "支付失敗，請稍候再試。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_RESULT_NOT_GET, ERROR_TYPE_THOST,
						"支付暫未成功。", "支付暫未成功。", "支付暫未成功。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, ERROR_TYPE_THOST,
						"支付暫未成功，如有問題請聯繫客服！", "支付暫未成功，如有問題請聯繫客服！", "支付暫未成功，如有問題請聯繫客服！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_USER_NOT_LOGIN, ERROR_TYPE_THOST,
						"請先登錄！", "請先登錄！", "請先登錄！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_LOGIN_FAILED, ERROR_TYPE_THOST,
						"登錄失敗，請稍候再試！", "登錄失敗，請稍候再試！", "登錄失敗，請稍候再試！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_CANCEL, ERROR_TYPE_THOST,
						"取消支付！", "取消支付！", "取消支付！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_INIT_FAILED, ERROR_TYPE_THOST,
						"初始化失敗！", "初始化失敗！", "初始化失敗！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_INIT_NOT_FINISHED, ERROR_TYPE_THOST,
						"初始化未完成！", "初始化未完成！", "初始化未完成！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PARAMS_ERROR, ERROR_TYPE_THOST,
						"參數錯誤！", "參數錯誤！", "參數錯誤！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_OPERATION_NOT_SUPPORTED, ERROR_TYPE_THOST,
						"操作不支持！", "操作不支持！", "操作不支持！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_REPEAT_PURCHASE_NOT_PERMITTED, ERROR_TYPE_THOST,
						"該商品不可重複購買！", "該商品不可重複購買！", "該商品不可重複購買！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_REGISTER_FAILED, ERROR_TYPE_THOST,
						"註冊失敗！", "註冊失敗！", "註冊失敗！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_TOKEN_OVERDUE, ERROR_TYPE_THOST,
						"token已過期！", "token已過期！", "token已過期！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_OPEN_GUEST_FIRST, ERROR_TYPE_THOST,
						"請先打開遊客功能！", "請先打開遊客功能！", "請先打開遊客功能！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_LOGOUT_FIRST, ERROR_TYPE_THOST,
						"請先註銷！", "請先註銷！", "請先註銷！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_AGREE_PORTROL, ERROR_TYPE_THOST,
						"請先同意協議！", "請先同意協議！", "請先同意協議！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_GETTICKET_FAILED, ERROR_TYPE_THOST,
						"獲取ticket失敗！", "獲取ticket失敗！", "獲取ticket失敗！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_ONEKEY_LOGIN_SENDMSG_FAILED, ERROR_TYPE_THOST,
						"發送短信失敗！", "發送短信失敗！", "發送短信失敗！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_LOGOUT_FAILED, ERROR_TYPE_THOST,
						"註銷失敗！", "註銷失敗！", "註銷失敗！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_HANDSHAKE_FAILED, ERROR_TYPE_THOST,
						"握手失敗！", "握手失敗！", "握手失敗！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_GUEST_GLOBAL_RETURN, ERROR_TYPE_THOST,
						"遊客升級賬號登陸成功！", "遊客升級賬號登陸成功！", "遊客升級賬號登陸成功！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_GUEST_UPDATE_FAIL, ERROR_TYPE_THOST,
						"遊客賬號升級失敗！", "遊客賬號升級失敗！", "遊客賬號升級失敗！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_MESSAGE_HASSEND, ERROR_TYPE_THOST,
						"短信驗證碼已發送！", "短信驗證碼已發送！", "短信驗證碼已發送！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_LOGIN_BTN_TXT, ERROR_TYPE_MSG,
						"快捷登錄", "快捷登錄", "快捷登錄"));
				errorCodeList.add(new ErrorCodeModel(ERROR_BIND_GUEST_MSG, ERROR_TYPE_MSG,
						"您也可以使用App更便捷地管理、登錄子賬號進行遊戲。", "您也可以使用App更便捷地管理、登錄子賬號進行遊戲。", "您也可以使用App更便捷地管理、登錄子賬號進行遊戲。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_BIND_GUEST_BTN_TXT, ERROR_TYPE_MSG,
						"下載", "下載", "下載"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_TITLE, ERROR_TYPE_MSG,
						"還沒有安裝App？", "還沒有安裝App？", "還沒有安裝App？"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_MSG, ERROR_TYPE_MSG,
						"您可以使用App更便捷地管理、登錄子賬號進行遊戲。 \n 趕快來試試吧！", "您可以使用App更便捷地管理、登錄子賬號進行遊戲。 \n 趕快來試試吧！",
						"您可以使用App更便捷地管理、登錄子賬號進行遊戲。 \n 趕快來試試吧！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_BTN_TXT, ERROR_TYPE_MSG,
						"下載", "下載", "下載"));
				errorCodeList.add(new ErrorCodeModel(ERROR_CHECK_NETWORK, ERROR_TYPE_THOST,
						"網絡連接失敗。", "網絡連接接失敗。", "網絡連接失敗。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_USER_CANCEL, ERROR_TYPE_THOST,
						"用戶操作取消", "用戶操作取消", "用戶操作取消"));
				errorCodeList.add(new ErrorCodeModel(ERROR_SMSLOGIN_FAILED, ERROR_TYPE_THOST,
						"一鍵登錄失敗！", "一鍵登錄失敗！", "一鍵登錄失敗！"));
			}else{
				// The texts differ from the Chinese sets, but the code, type and order of entries
				// are the same, so type lookups behave identically in every language.
				errorCodeList.add(new ErrorCodeModel(ERROR_CODE_SUCCESS, ERROR_TYPE_THOST,
						"Done", "Done", "Done"));
				errorCodeList.add(new ErrorCodeModel(ERROR_CODE_LOGIN_CANCEL, ERROR_TYPE_THOST,
						"Login has been canceled", 
						"Login has been canceled", 
						"Login has been canceled"));
				errorCodeList.add(new ErrorCodeModel(ERROR_NETWORK_TIMEOUT, ERROR_TYPE_THOST,
						"Netword connection timeout, Please try again later",
						"Netword connection timeout, Please try again later",
						"Netword connection timeout, Please try again later"));
				errorCodeList.add(new ErrorCodeModel(ERROR_SERVER_RETURN, ERROR_TYPE_THOST,
						"Server connection error",
						"Server connection error",
						"Server connection error"));
				errorCodeList.add(new ErrorCodeModel(ERROR_CHANNEL_RETURN, ERROR_TYPE_THOST,
						"渠道方错误。", "渠道方错误。", "渠道方错误。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_FAILED, ERROR_TYPE_THOST,
						"支付失败，请稍候再试。", "支付失败，请稍候再试。", "支付失败，请稍候再试。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_RESULT_NOT_GET, ERROR_TYPE_THOST,
						"支付暂未成功。", "支付暂未成功。", "支付暂未成功。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, ERROR_TYPE_THOST,
						"支付暂未成功，如有问题请联系客服！", "支付暂未成功，如有问题请联系客服！", "支付暂未成功，如有问题请联系客服！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_USER_NOT_LOGIN, ERROR_TYPE_THOST,
						"Please login first!",
						"Please login first!",
						"Please login first!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_LOGIN_FAILED, ERROR_TYPE_THOST,
						"Login timeout, Please try again later",
						"Login timeout, Please try again later",
						"Login timeout, Please try again later"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PAY_CANCEL, ERROR_TYPE_THOST,
						"取消支付！", "取消支付！", "取消支付！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_INIT_FAILED, ERROR_TYPE_THOST,
						"Initialization failed!",
						"Initialization failed!",
						"Initialization failed!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_INIT_NOT_FINISHED, ERROR_TYPE_THOST,
						"Initialization not complete!",
						"Initialization not complete!",
						"Initialization not complete!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_PARAMS_ERROR, ERROR_TYPE_THOST,
						"Parameter error!",
						"Parameter error!",
						"Parameter error!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_OPERATION_NOT_SUPPORTED, ERROR_TYPE_THOST,
						"Operation does not support!",
						"Operation does not support!",
						"Operation does not support!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_REPEAT_PURCHASE_NOT_PERMITTED, ERROR_TYPE_THOST,
						"该商品不可重复购买！", "该商品不可重复购买！", "该商品不可重复购买！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_REGISTER_FAILED, ERROR_TYPE_THOST,
						"Register failed!", "Register failed!", "Register failed!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_TOKEN_OVERDUE, ERROR_TYPE_THOST,
						"Token has expired!",
						"Token has expired!",
						"Token has expired!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_OPEN_GUEST_FIRST, ERROR_TYPE_THOST,
						"请先打开游客功能！", "请先打开游客功能！", "请先打开游客功能！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_LOGOUT_FIRST, ERROR_TYPE_THOST,
						"Please logout first!",
						"Please logout first!",
						"Please logout first!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_AGREE_PORTROL, ERROR_TYPE_THOST,
						"Please agree the agrement first!",
						"Please agree the agrement first!",
						"Please agree the agrement first!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_GETTICKET_FAILED, ERROR_TYPE_THOST,
						"Get ticket failed!",
						"Get ticket failed!",
						"Get ticket failed!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_ONEKEY_LOGIN_SENDMSG_FAILED, ERROR_TYPE_THOST,
						"Failure to send SMS!",
						"Failure to send SMS!",
						"Failure to send SMS!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_LOGOUT_FAILED, ERROR_TYPE_THOST,
						"Logout failed!",
						"Logout failed!",
						"Logout failed!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_HANDSHAKE_FAILED, ERROR_TYPE_THOST,
						"Hand shake failed!",
						"Hand shake failed!",
						"Hand shake failed!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_GUEST_GLOBAL_RETURN, ERROR_TYPE_THOST,
						"游客升级账号登陆成功！", "游客升级账号登陆成功！", "游客升级账号登陆成功！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_GUEST_UPDATE_FAIL, ERROR_TYPE_THOST,
						"游客账号升级失败！", "游客账号升级失败！", "游客账号升级失败！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_MESSAGE_HASSEND, ERROR_TYPE_THOST,
						"SMS verification code sent!",
						"SMS verification code sent!",
						"SMS verification code sent!"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_LOGIN_BTN_TXT, ERROR_TYPE_MSG,
						"快捷登录", "快捷登录", "快捷登录"));
				errorCodeList.add(new ErrorCodeModel(ERROR_BIND_GUEST_MSG, ERROR_TYPE_MSG,
						"您也可以使用App更便捷地管理、登录子账号进行游戏。", "您也可以使用App更便捷地管理、登录子账号进行游戏。", "您也可以使用App更便捷地管理、登录子账号进行游戏。"));
				errorCodeList.add(new ErrorCodeModel(ERROR_BIND_GUEST_BTN_TXT, ERROR_TYPE_MSG,
						"Download", "Download", "Download"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_TITLE, ERROR_TYPE_MSG,
						"还没有安装App？", "还没有安装App？", "还没有安装App？"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_MSG, ERROR_TYPE_MSG,
						"您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！", "您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！",
						"您可以使用App更便捷地管理、登录子账号进行游戏。 \n 赶快来试试吧！"));
				errorCodeList.add(new ErrorCodeModel(ERROR_APP_NOT_INSTALLED_BTN_TXT, ERROR_TYPE_MSG,
						"Download", "Download", "Download"));
				errorCodeList.add(new ErrorCodeModel(ERROR_CHECK_NETWORK, ERROR_TYPE_THOST,
						"Network request failed.",
						"Network request failed.",
						"Network request failed."));
				errorCodeList.add(new ErrorCodeModel(ERROR_USER_CANCEL, ERROR_TYPE_THOST,
						"User cancel", "User cancel", "User cancel"));
				errorCodeList.add(new ErrorCodeModel(ERROR_SMSLOGIN_FAILED, ERROR_TYPE_THOST,
						"Sms login failed!",
						"Sms login failed!",
						"Sms login failed!"));
			}
		}

		/**
		 * Builds the URL from the four arguments and hands the request to
		 * GLRequestExecutor.doAsync. The outcome reaches onSuccess or onFailure later, never the
		 * caller.
		 */
		private static List<ErrorCodeModel> getErrorcodeFromWeb(
				final Context context, String appid, String buildVersion,
				String channelid, String platformId) {

			final List<ErrorCodeModel> resultList = new ArrayList<ErrorCodeModel>();

			String url = getErrorCodeUrl(appid, buildVersion, channelid,
					platformId);

			// The anonymous request captures context so the callback can still store the code
			// version and write the cache after this method has returned.
			GLRequestExecutor.doAsync(new GLPostRequest(url, "", "") {
				@Override
				protected void onSuccess(Map<?, ?> result) {
					try {
						// The response map must hold a JSON string under "data", containing
						// "codeVersion" and a "codeArray" of objects with code, type, title, text
						// and btntext. A missing array key or wrong field type makes the
						// JSONObject getters throw, and the catch below handles it.
						String data = (String) result.get("data");
						String codeVersion = JsonUtils.getValue(data, "codeVersion");
						// The version is stored before the array is parsed, so a response whose
						// array fails to parse still records its version while the list and cache
						// keep their older entries.
						GamePlus.setErrorCodeVersion(context, codeVersion);
						String codeArray = (new JSONObject(data))
								.getJSONArray("codeArray").toString();
						JSONArray jsonArray = new JSONArray(codeArray);
						// Entries are merged into the live list one at a time. If entry 3 of 10
						// fails to parse, entries 1 and 2 are already merged in memory, but the
						// save after the loop is skipped, so the cache file keeps its previous
						// contents.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							ErrorCodeModel errorCodeModel = new ErrorCodeModel(
									jsonObject.getString("code"),
									jsonObject.getInt("type"),
									jsonObject.getString("title"),
									jsonObject.getString("text"),
									jsonObject.getString("btntext"));

							// 检查errorCodeList里面是否已经存在相同的code,有的话删除list数据，加入新的数据
							ErrorCodeModel tempModel = errorCodeHasExists(errorCodeModel
									.getCode());
							// Removing the old entry and appending the new one moves each updated
							// code to the end of the list. If the array repeats a code, its last
							// occurrence wins, and codes that exist only locally are kept.
							if (tempModel != null) {
								errorCodeList.remove(tempModel);
							}
							errorCodeList.add(errorCodeModel);
						}
						// 持久化更新list
						Util.saveObject(context, errorCodeList,
								Config.errorCode_filename);
						// The logged size counts the local entries plus the codes that were new,
						// not the length of the response. For example, 37 built-in entries merged
						// with a 5-code response containing 2 new codes log 39.
						LogDebugger
								.println("errorCodeList.size == "
										+ errorCodeList.size());
					} catch (Exception e) {
						// JSON and cast failures end here. The list may already be partly merged
						// in memory, but it is not saved.
						LogDebugger.println("geterrorcode exception!!!!!!!!!!!");
						e.printStackTrace();
					}
				}

				@Override
				protected void onFailure(Map<?, ?> result) {
					// The list and cache stay as they were, and no retry is made; another fetch
					// happens only through a later setErrorCodeList call.
					LogDebugger.println("geterrorcode failure!!!!!!!!!!!");
				}
			});

			return resultList;
		}
		
		/**
		 * Scans linearly and returns the first entry whose code equals the argument. It returns
		 * null when nothing matches or the list is null, and both lookup methods and the merge in
		 * onSuccess depend on this. With the 37 built-in entries, an absent code costs 37
		 * comparisons.
		 */
		private static ErrorCodeModel errorCodeHasExists(String code) {
			if (errorCodeList != null) {
				for (int i = 0; i < errorCodeList.size(); i++) {
					// The match calls equals on the stored code, so a null argument never matches.
					// A stored entry with a null code would throw here.
					if (errorCodeList.get(i).getCode().equals(code)) {
						return errorCodeList.get(i);
					}
				}
				return null;
			} else {
				return null;
			}

		}

		/**
		 * Returns the entry's text field, which is the second string of each built-in entry and
		 * "text" from the server, not the title or button text. defauleError comes back unchanged,
		 * even when it is null, if the code is absent or the list is null.
		 */
		public static String getMessageByErrorCode(String errorCode,
				String defauleError) {

			ErrorCodeModel errorCodeModel = errorCodeHasExists(errorCode);
			// For example, getMessageByErrorCode("-10869625", "x") returns "x" while only built-in
			// entries are loaded, because that code has no built-in entry.
			if (errorCodeModel == null) {
				return defauleError;
			} else {
				return errorCodeModel.getText();
			}
		}

		/**
		 * Uses the same scan as getMessageByErrorCode, but the fallback is fixed instead of
		 * supplied by the caller.
		 */
		public static int getTypeByErrorCode(String errorCode) {
			ErrorCodeModel errorCodeModel = errorCodeHasExists(errorCode);
			if (errorCodeModel == null) {
				// ERROR_TYPE_THOST is the type of every built-in error entry, so an unknown code
				// is treated like a built-in error. ERROR_TYPE_MSG or ERROR_TYPE_ALERT can only
				// come from an entry that is actually present.
				return ERROR_TYPE_THOST;
			} else {
				return errorCodeModel.getType();
			}
		}

		/**
		 * Arguments are appended exactly as given, with no URL encoding, and a null argument
		 * appears as the text null.
		 */
		private final static String getErrorCodeUrl(String appid,
				String buildVersion, String channelid, String platformId) {
			// For example, appid "a1", buildVersion "3", channelid "c" and platformId "p" give
			// Config.DOMAIN followed by
			// "/v1/basic/getcode?X-APP-ID=a1&X-APP-VERSION=3&X-CHANNEL=c&X-PLATFORM=p".
			String url = Config.DOMAIN + "/v1/basic/getcode?" + "X-APP-ID="
					+ appid + "&X-APP-VERSION=" + buildVersion + "&X-CHANNEL="
					+ channelid + "&X-PLATFORM=" + platformId;
			return url;
		}
}
