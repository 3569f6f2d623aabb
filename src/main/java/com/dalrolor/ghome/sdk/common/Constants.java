/*
 * Defines the SDK's integer result codes and account-event codes, plus a table from code to a
 * Chinese message for the user. The static block fills that table once, when the class loads.
 * getErrorMsg reads it.
 */
package com.dalrolor.ghome.sdk.common;

import android.util.SparseArray;

/**
 * Constants.java
 * @description 常量类
 * 
 */
public class Constants {

	/**
	 * 操作成功
	 */
	public static final int ERROR_CODE_SUCCESS = 0x00;
	/**
	 * sdk登录取消
	 */
	public static final int ERROR_CODE_LOGIN_CANCEL = -100;
	
	/**
	 * sdk网络超时
	 */
	public static final int ERROR_NETWORK_TIMEOUT = -10869601;
	
	/**
	 * sdk服务端出错
	 */
	public static final int ERROR_SERVER_RETURN = -10869602; 

	/**
	 * sdk渠道方出错
	 */
	public static final int ERROR_CHANNEL_RETURN = -10869603; 

	/**
	 * 支付失败
	 */
	public static final int ERROR_PAY_FAILED = -10869604; 

	/**
	 * 支付结果未获取到
	 */
	public static final int ERROR_PAY_RESULT_NOT_GET = -10869605; 

	/**
	 * 支付成功但未发货
	 */
	public static final int ERROR_PAY_SUCCESS_NOT_SEND_GOODS = -10869606;
	/**
	 * 用户未登录
	 */
	public static final int ERROR_USER_NOT_LOGIN = -10869607;
	
	/**
	 * 登录失败
	 */
	public static final int ERROR_LOGIN_FAILED = -10869608; 
	/**
	 * 支付取消
	 */
	public static final int ERROR_PAY_CANCEL = -10869609; 
	
	/**
	 * 初始化失败
	 */
	public static final int ERROR_INIT_FAILED = -10869610; 
	/**
	 * 初始化未完成
	 */
	public static final int ERROR_INIT_NOT_FINISHED = -10869611; 
	/**
	 * 参数错误
	 */
	public static final int ERROR_PARAMS_ERROR = -10869612; 
	/**
	 * 操作不支持
	 */
	public static final int ERROR_OPERATION_NOT_SUPPORTED = -10869613; 
	/**
	 * 该产品不可以重复买入
	 */
	public static final int ERROR_REPEAT_PURCHASE_NOT_PERMITTED = -10869614; 
	
	
	/**
	 * 发货未完成
	 */
	public static final int ERROR_GUEST_ORDERID_NOT_FINISH = -10869632;
	//游客模式升级商品未过审
	public static final int ERROR_GUEST_ORDERID_NOT_PASS = -10869633;
	//升级到的metaid不存在，或者渠道没有存在
	public static final int ERROR_GUEST_ORDERID_NOT_EXIT = -10869631;

	/**
	 * 账号注销
	 */
	public static final int EVENT_ACCOUNT_LOGOUT = 1;
	/**
	 * 强制关闭游戏
	 */
	public static final int EVENT_GAME_FORCE_CLOSE = 2;
	/**
	 * 切换账号
	 */
	public static final int EVENT_ACCOUNT_CHANGED = 3;

	/**
	 * Error codes and the event codes 1 and 2 share this one table, so no event code may equal an
	 * error code, or a later put would overwrite the earlier text. Capacity 0 is only the starting
	 * size; the array grows on each put.
	 */
	public static final SparseArray<String> MAP_ERROR_CODE = new SparseArray<String>(0);
	static{
		MAP_ERROR_CODE.put(ERROR_CODE_SUCCESS, "操作成功。");
		MAP_ERROR_CODE.put(ERROR_CODE_LOGIN_CANCEL, "登录已取消。");
		MAP_ERROR_CODE.put(ERROR_NETWORK_TIMEOUT, "网络超时，请稍候再试。");
		MAP_ERROR_CODE.put(ERROR_SERVER_RETURN, "服务端错误。");
		MAP_ERROR_CODE.put(ERROR_CHANNEL_RETURN, "渠道方错误。");
		MAP_ERROR_CODE.put(ERROR_PAY_FAILED, "支付失败，请稍候再试。");
		MAP_ERROR_CODE.put(ERROR_PAY_RESULT_NOT_GET, "支付暂未成功。");
		MAP_ERROR_CODE.put(ERROR_PAY_SUCCESS_NOT_SEND_GOODS, "支付暂未成功，如有问题请联系客服！");
		MAP_ERROR_CODE.put(ERROR_USER_NOT_LOGIN, "请先登陆！");
		MAP_ERROR_CODE.put(ERROR_LOGIN_FAILED, "登陆失败，请稍候再试！");
		MAP_ERROR_CODE.put(ERROR_PAY_CANCEL, "取消支付！");
		MAP_ERROR_CODE.put(ERROR_INIT_FAILED, "初始化失败！");
		MAP_ERROR_CODE.put(ERROR_INIT_NOT_FINISHED, "初始化未完成！");
		MAP_ERROR_CODE.put(ERROR_PARAMS_ERROR, "参数错误！");
		MAP_ERROR_CODE.put(ERROR_OPERATION_NOT_SUPPORTED, "操作不支持！");
        MAP_ERROR_CODE.put(ERROR_REPEAT_PURCHASE_NOT_PERMITTED, "该商品不可重复购买！");
		// Event codes go into the same table as the errors. EVENT_ACCOUNT_CHANGED (3) is not put,
		// so it has no entry of its own.
		MAP_ERROR_CODE.put(EVENT_ACCOUNT_LOGOUT, "渠道用户中心注销！");
		MAP_ERROR_CODE.put(EVENT_GAME_FORCE_CLOSE, "游戏退出！");
	}
	
	/**
	 * Returns the mapped text, or 未知错误。 for any code never put above. For example, getErrorMsg(3)
	 * gives the unknown-error text, and so do the guest-order codes -10869631, -10869632 and
	 * -10869633, which are not in the table.
	 */
	public static String getErrorMsg(int errorCode){
		return MAP_ERROR_CODE.get(errorCode, "未知错误。");
	}
}
