package com.dalrolor.iotplus.chat.ui.api.network;

/**
 * Messages for the chat's HTTP failure codes (see ServiceException).
 */
public class ErrorCode {

	public static String getErrorMsg(int code) {
		switch (code) {
		case -10869701:
			return "请求超时，请稍后重试";
		case -10869702:
			return "服务器异常，请稍后重试";
		case -10869703:
			return "请求失败，请稍后重试";
		case -10869704:
			return "网络不可用，请检查网络";
		case -10869705:
			return "网络异常，请检查网络";
		default:
			return "未知错误(" + code + ")";
		}
	}
}
