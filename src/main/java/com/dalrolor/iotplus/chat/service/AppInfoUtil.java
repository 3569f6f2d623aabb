/*
 * Stores app settings in the private SharedPreferences file "app", copies single keys between that
 * file and Bundles, and holds process-wide static state. That state is the cached app id and app
 * key, the pending init and login callbacks, and an in-memory ticket and session id. Reads swallow
 * exceptions and treat an empty string or zero as unset, so defaults replace them. Session and
 * login result codes become calls on the stored callbacks through CallbackUtil.
 */
package com.dalrolor.iotplus.chat.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolor.iotplus.chat.api.callback.AbstractCallback;

public class AppInfoUtil {
	/**
	 * Null is stored as an empty string, which the default-taking getter reads back as unset.
	 */
	public static void setString(Context ctx, String key, String value) {
		if (value == null) {
			value = "";
		}
		SharedPreferences settings = ctx.getSharedPreferences("app",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(Context ctx, String key) {
		// Any exception while reading yields an empty string, the same as a missing key.
		try {
			SharedPreferences settings = ctx.getSharedPreferences("app",
					Context.MODE_PRIVATE);
			return settings.getString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Example: after setString(ctx, k, null) stores an empty string, getString(ctx, k, "x")
	 * returns "x".
	 */
	public static String getString(Context ctx, String key, String defaultValue) {
		String value = getString(ctx, key);
		if (TextUtils.isEmpty(value)) {
			return defaultValue;
		} else {
			return value;
		}
	}

	public static void setInt(Context ctx, String key, int value) {
		SharedPreferences settings = ctx.getSharedPreferences("app",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void delete(Context ctx, String key) {
		SharedPreferences settings = ctx.getSharedPreferences("app",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	public static int getInt(Context ctx, String key) {
		try {
			SharedPreferences settings = ctx.getSharedPreferences("app",
					Context.MODE_PRIVATE);
			return settings.getInt(key, 0);
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * A stored 0 and a missing key both return defaultValue, so 0 cannot be read back as a real
	 * value here.
	 */
	public static int getInt(Context ctx, String key, int defaultValue) {
		int value = getInt(ctx, key);
		if (value == 0) {
			return defaultValue;
		} else {
			return value;
		}
	}

	/**
	 * A key absent from the Bundle deletes the stored value instead of leaving an older one in
	 * place.
	 */
	public static void setIntByKey(Context ctx, Bundle bundle, String key) {
		if (bundle.containsKey(key)) {
			setInt(ctx, key, bundle.getInt(key));
		} else {
			delete(ctx, key);
		}
	}

	public static void setStringByKey(Context ctx, Bundle bundle, String key) {
		if (bundle.containsKey(key)) {
			setString(ctx, key, bundle.getString(key));
		} else {
			delete(ctx, key);
		}
	}

	public static void loadIntByKey(Context ctx, Bundle bundle, String key,
			int defaultValue) {
		bundle.putInt(key, getInt(ctx, key, defaultValue));
	}

	public static void loadStringByKey(Context ctx, Bundle bundle, String key,
			String defaultValue) {
		bundle.putString(key, getString(ctx, key, defaultValue));
	}

	/**
	 * Zero or less means not loaded yet, so getAppId rereads preferences on each call until a
	 * positive id is found.
	 */
	private static int _appid;

	public static void saveAppId(Context ctx, int appid) {
		setInt(ctx, "appid", appid);
		_appid = appid;
	}

	public static int getAppId(Context ctx) {
		if (_appid <= 0) {
			_appid = getInt(ctx, "appid");
		}
		return _appid;
	}

	/**
	 * Empty means not loaded yet, so getAppKey rereads preferences on each call while it stays
	 * empty.
	 */
	private static String _appkey = "";

	public static void saveAppKey(Context ctx, String appKey) {
		setString(ctx, "appkey", appKey);
		_appkey = appKey;
	}

	public static String getAppKey(Context ctx) {
		if (TextUtils.isEmpty(_appkey)) {
			_appkey = getString(ctx, "appkey");
		}
		return _appkey;
	}

	public static void saveRunFlag(Context ctx, String key, String value) {
		setString(ctx, "runFlag:" + key, value);
	}

	public static String getRunFlag(Context ctx, String key) {
		return getString(ctx, "runFlag:" + key);
	}

	private static AbstractCallback _initCallback;

	public static void setInitCallback(AbstractCallback cb) {
		_initCallback = cb;
	}

	public static AbstractCallback getInitCallback() {
		return _initCallback;
	}

	private static AbstractCallback _loginCallback;

	public static void setLoginCallback(AbstractCallback cb) {
		_loginCallback = cb;
	}

	public static AbstractCallback getLoginCallback() {
		return _loginCallback;
	}

	/**
	 * Returns true after failing the init callback for either of the two codes checked here; any
	 * other code is left for the caller to handle.
	 */
	public static boolean checkSessionAndDoCallback(int code) {
		Log.d("GCHAT", "checkSessionAndDoCallback code=" + code);
		if (code == -10215045) {// session失效
			CallbackUtil.onFail(getInitCallback(), -10215045, "Session已失效，请重新登录");
			return true;
		} else if (code == -10215021) {
			CallbackUtil.onFail(getInitCallback(), -10215021,
					"抱歉，您已在其它设备上登录，此设备上需要重新登录后才能发言");
			return true;
		}
		return false;
	}

	/**
	 * The login callback hears the result once, then its slot is cleared, so a repeat call passes
	 * null and reaches no listener; the return value is always false.
	 */
	public static boolean doLoginCallback(Context ctx, int code) {
		Log.d("GCHAT", "doLoginCallback code=" + code);
		if (code != 0) {
			CallbackUtil.onFail(getLoginCallback(), code, "登录失败，请重新登录.");
		} else {
			CallbackUtil.onSuccess(getLoginCallback());
		}
		_loginCallback = null;
		return false;
	}

	/**
	 * Ticket and session id are kept only in memory and start empty in every new process.
	 */
	private static String _ticket = "";

	public static void setTicket(String ticket) {
		_ticket = ticket;
	}

	public static String getTicket() {
		return _ticket;
	}

	private static String _sessionId = "";

	public static void setSessionId(String sessionId) {
		_sessionId = sessionId;
	}

	public static String getSessionId() {
		return _sessionId;
	}
}
