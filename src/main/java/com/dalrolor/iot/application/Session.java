/*
 * Keeps login state and selected game info in static fields, persisted as JSON in shared
 * preferences with "{}" marking no value. load must run before isLogin or sign can see a stored
 * login. sign changes loginStatus and then saves it. Game info is read lazily on first access and
 * written through on each save.
 */
package com.dalrolor.iot.application;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.iot.model.LoginStatus;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;

/**
 *  会话管理
 */
public class Session {
	private static final String NULL_VALUE = "{}";

	private static final String LOGIN_KEY = "G_FRIEND_LOGIN_KEY"; // 用户登录

	private static final String SESSION_SELECTED_GAME_INFO = "SESSION_SELECTED_GAME_INFO";

	public static LoginStatus loginStatus;
	private static SelectedGameInfo selectedGameInfo;

	/**
	 * 保存登录状态
	 */
	public static void saveLoginStatus() {
		String value = Session.NULL_VALUE;
		if(Session.loginStatus != null) {
			value = App.gson.toJson(Session.loginStatus);
		}
		SharedPreferencesUtil.setSharedPreferences(App.getInstance(), Session.LOGIN_KEY, value);
	}

	/**
	 * 加载用户信息
	 */
	public static void load() {
		// 读取用户登录信息
		String value = SharedPreferencesUtil.getSharedPreferencesValue(App.getInstance(), Session.LOGIN_KEY, Session.NULL_VALUE);
		// Leaves loginStatus unchanged when nothing was saved or a null login was saved, since
		// both are stored as the marker.
		if(!Session.NULL_VALUE.equals(value)) {
			Session.loginStatus = App.gson.fromJson(value, LoginStatus.class);
		}
	}

	/**
	 * 判断登录状态
	 *
	 * @param activity 当Activity为空时, 不做页面自动跳转处理
	 * @return 如果登录成功, 返回 true
	 */
	public static boolean isLogin(Activity activity) {
		// A null activity only reports the state; otherwise a missing login opens LoginActivity
		// and finishes the caller, so the caller should stop its setup when false comes back.
		if(activity != null && loginStatus == null) {
			final Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
			return false;
		}
		return loginStatus != null;
	}

	/**
	 * 选择游戏信息
	 */
	public static void saveSelectedGameInfo(SelectedGameInfo selectedGameInfo){
		Session.selectedGameInfo = selectedGameInfo;
		String value = App.gson.toJson(Session.selectedGameInfo);
		SharedPreferencesUtil.setSharedPreferences(App.getInstance(), Session.SESSION_SELECTED_GAME_INFO, value);
	}

	/**
	 * 获取选择的游戏信息
	 */
	public static SelectedGameInfo getSelectedGameInfo(){
		if(Session.selectedGameInfo == null){
			String content = SharedPreferencesUtil.getSharedPreferencesValue(App.getInstance(), Session.SESSION_SELECTED_GAME_INFO, Session.NULL_VALUE);
			// Unlike load, the "{}" default is parsed here too, so with nothing stored Gson
			// returns an object with default field values rather than null.
			Session.selectedGameInfo = App.gson.fromJson(content, SelectedGameInfo.class);
		}
		return Session.selectedGameInfo;
	}

	/**
	 * 保存 登录标识
	 */
	public static void sign() {
		// When logged out nothing is written, so no "{}" overwrite happens.
		if(Session.loginStatus != null) {
			Session.loginStatus.sign();
			Session.saveLoginStatus();
		}
	}
}
