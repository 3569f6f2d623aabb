/*
 * Integer result codes for the HTTP helpers: 0 means success and each failure has its own negative
 * code. A static block fills a lookup map from every failure code to a readable message.
 */
package com.dalrolor.whq.android.util.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Http错误码常量定义
 * 
 * 
 */
public class HttpErrorCodeConstant {

	public static final int ERR_CODE_SUCCESS = 0;
	
	/**
	 *	没有联网
	 */
	public static final int ERR_CODE_NO_NET = -1001;
	
	/**
	 *	建立网络连接失败
	 */
	public static final int ERR_CODE_HTTP_SOCKET_FAIL = -1002;
	
	/**
	 *	后台服务异常
	 */
	public static final int ERR_CODE_HTTP_CODE_ERROR = -1003;
	
	/**
	 *	后台服务响应异常
	 */
	public static final int ERR_CODE_HTTP_RESPONSE_ERROR = -1004;
	
	/**
	 *	网络请求异常
	 */
	public static final int ERR_CODE_HTTP_EXCEPTION = -1005;
	
	/**
	 *	网络已设为飞行模式
	 */
	public static final int ERR_CODE_HTTP_AIRPLANE_MODE = -1006;
	
	/**
	 * Success has no entry, so a lookup of ERR_CODE_SUCCESS returns null. The map is public and
	 * mutable, and it grows from its zero initial capacity as the static block fills it.
	 */
	public static final Map<Integer, String> MAP_ERROR_CODE = new HashMap<Integer, String>(0);
	
	static {

		MAP_ERROR_CODE.put(ERR_CODE_NO_NET, "没有联网");
		MAP_ERROR_CODE.put(ERR_CODE_HTTP_SOCKET_FAIL, "建立网络连接失败");
		MAP_ERROR_CODE.put(ERR_CODE_HTTP_CODE_ERROR, "后台服务异常");
		MAP_ERROR_CODE.put(ERR_CODE_HTTP_RESPONSE_ERROR, "后台服务响应异常");
		MAP_ERROR_CODE.put(ERR_CODE_HTTP_EXCEPTION, "网络请求异常");
		MAP_ERROR_CODE.put(ERR_CODE_HTTP_AIRPLANE_MODE, "网络已设为飞行模式");
	}
}
