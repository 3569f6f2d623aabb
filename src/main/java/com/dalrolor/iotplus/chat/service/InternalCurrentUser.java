/*
 * Holds the identity and profile of the signed-in user and ties a per-user database to it. init
 * fills the fields, derives userName through UserUtils and creates the DbHelper instance for that
 * name; reset clears the identity and destroys that instance. isLogin and toUser read the current
 * state.
 */
package com.dalrolor.iotplus.chat.service;

import android.content.Context;
import android.util.Log;

import com.dalrolor.iotplus.chat.api.CurrentUser;
import com.dalrolor.iotplus.chat.service.db.DbHelper;
import com.dalrolor.iotplus.chat.util.UserUtils;

public class InternalCurrentUser {

	private static String TAG = "GCHAT";

	public int appId;
	public int areaId;
	public String userId;

	public String iconUrl;
	public String nickName;
	public String userData;
	public String userName;
	public long serverTimeOffset = 0;

	public InternalCurrentUser() {
		Log.i(TAG, "InternalCurrentUser created");
	}

	/**
	 * Login state depends only on userName, which init sets and reset clears.
	 */
	public boolean isLogin() {
		return userName != null;
	}

	public void init(Context ctx, int appId, int areaId, String userId,
			String nickName, String iconUrl, String userData) {
		this.appId = appId;
		this.areaId = areaId;
		this.userId = userId;
		this.nickName = nickName;
		this.iconUrl = iconUrl;
		this.userData = userData;
		this.userName = UserUtils.toUserName(appId, areaId, userId);

		DbHelper.createInstance(ctx, this.userName);
	}

	public void update(Context ctx, String nickName, String iconUrl,
			String userData) {
		this.nickName = nickName;
		this.iconUrl = iconUrl;
		this.userData = userData;
	}

	/**
	 * appId, areaId and serverTimeOffset keep their values across reset.
	 */
	public void reset() {
		userId = null;
		userName = null;
		nickName = null;
		iconUrl = null;
		userData = null;
		DbHelper.destroyInstance();
	}

	/**
	 * Ids become strings and a null nickname becomes an empty string; the other fields pass
	 * through as they are.
	 */
	public CurrentUser toUser() {
		CurrentUser user = new CurrentUser();
		user.appId = String.valueOf(this.appId);
		user.areaId = String.valueOf(this.areaId);
		user.userId = this.userId;
		user.nickName = this.nickName;

		if (user.nickName == null) {
			user.nickName = "";
		}

		user.iconUrl = this.iconUrl;
		user.userData = this.userData;
		return user;
	}
}
