package com.dalrolor.iotplus.chat.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The privateuser table: one row per user the current user has a private chat with, holding
 * the last message, its time, the unread count and the chat's topic page.
 */
public final class PrivateTalkUserDao extends BaseDao {

	private static PrivateTalkUserDao instance = new PrivateTalkUserDao();

	public static PrivateTalkUserDao getInstance() {
		return instance;
	}

	@Override
	public String getTable() {
		return DbHelper.PRIVATEUSER;
	}

	/**
	 * Inserts or updates the row of user.userId; its topic page is kept. An empty update time
	 * keeps the stored one.
	 */
	public void updateUserId(Context context, PrivateTalkUser user) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(user.updateTime)) {
			values.put("updatetime", user.updateTime);
		}
		values.put("lvl", user.lvl);
		values.put("messagetype", user.messagetype);
		values.put("message", user.message);
		values.put("unreadcount", user.unreadcount);
		if (!checkExist(context, user.userId)) {
			values.put("userid", user.userId);
			values.put("createtime", TextUtils.isEmpty(user.createTime) ? user.updateTime : user.createTime);
			insert(context, values);
		} else {
			update(context, values, "userid=?", new String[] { user.userId });
		}
	}

	public boolean checkExist(Context context, String userId) {
		return queryInt(context, new String[] { "count(1)" }, " userid = ? ", new String[] { userId }, "") > 0;
	}

	/**
	 * All rows, the latest conversation first.
	 */
	public ArrayList<PrivateTalkUser> queryAll(Context context) {
		ArrayList<PrivateTalkUser> result = new ArrayList<PrivateTalkUser>();
		Cursor cursor = query(context, PrivateTalkUser.queryFields, null, null, "updatetime desc");
		if (cursor == null) {
			return result;
		}
		try {
			while (cursor.moveToNext()) {
				result.add(new PrivateTalkUser(cursor));
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public void setUnreadCount(Context context, String userId, int count) {
		ContentValues values = new ContentValues();
		values.put("unreadcount", count);
		update(context, values, "userid=?", new String[] { userId });
	}

	public void deleteUserId(Context context, String userId) {
		if ("all".equals(userId)) {
			delete(context, null, null);
		} else {
			delete(context, "userid=?", new String[] { userId });
		}
	}

	public TopicInfo queryTopicInfo(Context context, String userId) {
		Cursor cursor = query(context, TopicInfo.queryFields, "userid=?", new String[] { userId }, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			TopicInfo info = new TopicInfo(cursor);
			if (info.topicurl == null) {
				info.topicurl = "";
			}
			return info;
		} finally {
			cursor.close();
		}
	}

	public void setTopicInfo(Context context, String userId, String topicUrl, int webheight) {
		ContentValues values = new ContentValues();
		values.put("topicurl", topicUrl);
		values.put("webheight", webheight);
		if (!checkExist(context, userId)) {
			values.put("userid", userId);
			values.put("createtime", "");
			values.put("updatetime", "");
			values.put("lvl", "0");
			values.put("messagetype", 1);
			values.put("message", "");
			values.put("unreadcount", 0);
			insert(context, values);
		} else {
			update(context, values, "userid=?", new String[] { userId });
		}
	}
}
