package com.dalrolor.iotplus.chat.service.localdbservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolor.iotplus.chat.api.callback.ClearPrivateLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearUnreadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.DeleteTalkCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUnreadCountCallback;
import com.dalrolor.iotplus.chat.api.callback.QueryTopicInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.RemoveMessageLineCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchAllChatListCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatByTypeCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatDetailCallback;
import com.dalrolor.iotplus.chat.api.callback.SetAudioReadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.SetTimeLineFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.SetTopicInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateExtraInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateMessageCallback;
import com.dalrolor.iotplus.chat.service.AppInfoUtil;
import com.dalrolor.iotplus.chat.service.CallbackUtil;
import com.dalrolor.iotplus.chat.service.InternalCurrentUser;
import com.dalrolor.iotplus.chat.service.db.AllChatInfo;
import com.dalrolor.iotplus.chat.service.db.DbHelper;
import com.dalrolor.iotplus.chat.service.db.DeleteFlagDao;
import com.dalrolor.iotplus.chat.service.db.PrivateTalkUser;
import com.dalrolor.iotplus.chat.service.db.PrivateTalkUserDao;
import com.dalrolor.iotplus.chat.service.db.Talk;
import com.dalrolor.iotplus.chat.service.db.TalkDao;
import com.dalrolor.iotplus.chat.service.db.TopicInfo;
import com.dalrolor.iotplus.chat.service.db.UserInfo;
import com.dalrolor.iotplus.chat.service.db.UserInfoDao;
import com.dalrolor.iotplus.chat.util.StringUtils;
import com.dalrolor.iotplus.chat.util.UserUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The local store's side of the SDK, run on LocalDbThread. Every method answers through
 * CallbackUtil.
 */
public class ChatRoomLocalService {

	private static final String TAG = "GCHAT";

	private Context appContext;
	private InternalCurrentUser user;

	public ChatRoomLocalService(Context context, InternalCurrentUser user) {
		this.appContext = context.getApplicationContext();
		this.user = user;
	}

	/**
	 * The private chats as MessageInfoUtil.parseRoomList reads them: "roomList" holds records
	 * "2^$^userId^$^updateTime^$^unreadCount^$^iconUrl" separated by tabs, and "lastTalk-userId"
	 * holds "messageType^$^message" of each.
	 */
	public void searchAllChatList(Context ctx, SearchAllChatListCallback callback) {
		try {
			if (DbHelper.isNeedInitPrivateData) {
				ArrayList<?> chats = TalkDao.getInstance().queryAllChatList(ctx, user.userId, user.serverTimeOffset);
				if (chats != null) {
					for (Object o : chats) {
						AllChatInfo info = (AllChatInfo) o;
						PrivateTalkUserDao.getInstance().updateUserId(ctx, new PrivateTalkUser(info.userId, "",
								info.updateTime, String.valueOf(info.lvl), info.lastMessageType, info.lastMessage,
								info.unreadCount));
					}
				}
				DbHelper.isNeedInitPrivateData = false;
			}
			String ignoredUserIds = AppInfoUtil.getString(ctx, "ignoredUserIds", "");
			StringBuilder rooms = new StringBuilder();
			Bundle ret = new Bundle();
			for (PrivateTalkUser p : PrivateTalkUserDao.getInstance().queryAll(ctx)) {
				if (TextUtils.isEmpty(p.userId) || p.userId.equals(user.userId)) {
					continue;
				}
				if (DeleteFlagDao.getInstance().getDeleteFlag(ctx, "to:" + p.userId)) {
					continue;
				}
				if (ignoredUserIds.length() > 0 && StringUtils.checkInclude(ignoredUserIds, p.userId)) {
					continue;
				}
				UserInfo info = UserInfoDao.getInstance().getInfo(ctx, UserUtils.toUserName(user.appId, user.areaId, p.userId));
				String icon = info == null || TextUtils.isEmpty(info.iconUrl) ? "0" : info.iconUrl;
				if (rooms.length() > 0) {
					rooms.append("\t");
				}
				rooms.append("2^$^").append(p.userId).append("^$^").append(p.updateTime == null ? "" : p.updateTime)
						.append("^$^").append(p.unreadcount).append("^$^").append(icon);
				ret.putString("lastTalk-" + p.userId, p.messagetype + "^$^" + (p.message == null ? "" : p.message));
			}
			ret.putString("roomList", rooms.toString());
			CallbackUtil.onSuccess(callback, ret);
		} catch (Exception e) {
			Log.e(TAG, "searchAllChatList error", e);
			CallbackUtil.onFail(callback, -1008, "读取本地数据失败");
		}
	}

	public void searchPrivateChatDetail(Context ctx, SearchPrivateChatDetailCallback callback, String userId, int pageNo,
			int pageSize) {
		ArrayList<?> talks = TalkDao.getInstance().queryPrivateTalk(ctx, userId, pageNo, pageSize);
		answerTalks(ctx, callback, talks);
	}

	public void searchPrivateChatByType(Context ctx, SearchPrivateChatByTypeCallback callback, String userId, int[] types) {
		ArrayList<?> talks = TalkDao.getInstance().queryPrivateTalkByType(ctx, userId, types);
		answerTalks(ctx, callback, talks);
	}

	/**
	 * "talkList": a JSON array of the talks, oldest first, as ChatActivity reads them.
	 */
	private void answerTalks(Context ctx, com.dalrolor.iotplus.chat.api.callback.AbstractCallback callback,
			ArrayList<?> talks) {
		if (talks == null) {
			CallbackUtil.onFail(callback, -1008, "读取本地数据失败");
			return;
		}
		try {
			JSONArray array = new JSONArray();
			for (Object o : talks) {
				Talk t = (Talk) o;
				JSONObject j = new JSONObject();
				j.put("talkId", t.talkId);
				j.put("from", t.from);
				j.put("to", t.to);
				j.put("messageType", t.messageType);
				j.put("message", t.message);
				j.put("createTime", t.createTime);
				j.put("readFlag", t.readFlag);
				if (t.extraInfo != null) {
					j.put("extraInfo", t.extraInfo);
				}
				j.put("failed", t.failed);
				j.put("audioReadFlag", t.audioReadFlag);
				String icon = fromIconUrl(ctx, t.from);
				if (icon != null) {
					j.put("fromIconUrl", icon);
				}
				array.put(j);
			}
			Bundle ret = new Bundle();
			ret.putString("talkList", array.toString());
			CallbackUtil.onSuccess(callback, ret);
		} catch (Exception e) {
			Log.e(TAG, "answerTalks error", e);
			CallbackUtil.onFail(callback, -1008, "读取本地数据失败");
		}
	}

	private String fromIconUrl(Context ctx, String from) {
		if (from != null && from.equals(user.userId)) {
			return user.iconUrl;
		}
		UserInfo info = UserInfoDao.getInstance().getInfo(ctx, UserUtils.toUserName(user.appId, user.areaId, from));
		return info == null ? null : info.iconUrl;
	}

	public void getUnreadCount(Context ctx, GetUnreadCountCallback callback) {
		int count = TalkDao.getInstance().queryAllUnreadCnt(ctx, AppInfoUtil.getString(ctx, "ignoredUserIds", ""));
		Bundle ret = new Bundle();
		ret.putInt("count", count);
		CallbackUtil.onSuccess(callback, ret);
	}

	public void clearPrivateLocalTalks(Context ctx, ClearPrivateLocalTalksCallback callback, String to,
			boolean reservedLastMessage) {
		TalkDao.getInstance().deletePrivateTalk(ctx, to, reservedLastMessage);
		if (!reservedLastMessage) {
			PrivateTalkUserDao.getInstance().deleteUserId(ctx, to);
		}
		CallbackUtil.onSuccess(callback);
	}

	public void clearPrivateChatUnreadFlag(Context ctx, ClearUnreadFlagCallback callback, String userId, String talkId) {
		TalkDao.getInstance().setReadFlagByUserId(ctx, userId, talkId);
		PrivateTalkUserDao.getInstance().setUnreadCount(ctx, userId,
				TalkDao.getInstance().queryPrivateTalkUnReadCnt(ctx, userId));
		CallbackUtil.onSuccess(callback);
	}

	public void setAudioReadFlag(Context ctx, SetAudioReadFlagCallback callback, String userId, String talkId) {
		TalkDao.getInstance().setAudioReadFlag(ctx, userId, talkId);
		CallbackUtil.onSuccess(callback);
	}

	public void deleteTalk(Context ctx, DeleteTalkCallback callback, String talkId) {
		TalkDao.getInstance().deleteTalk(ctx, talkId);
		Bundle ret = new Bundle();
		ret.putString("talkId", talkId);
		CallbackUtil.onSuccess(callback, ret);
	}

	public void setTimeLineFlag(Context ctx, SetTimeLineFlagCallback callback, String talkIds) {
		TalkDao.getInstance().setTimeLineFlag(ctx, talkIds);
		CallbackUtil.onSuccess(callback);
	}

	public void removeMessageLine(Context ctx, RemoveMessageLineCallback callback, String talkIds) {
		TalkDao.getInstance().removeMessageLine(ctx, talkIds);
		CallbackUtil.onSuccess(callback);
	}

	public void updateExtraInfo(Context ctx, UpdateExtraInfoCallback callback, String talkId, String extraInfo) {
		TalkDao.getInstance().updateExtraInfo(ctx, talkId, extraInfo);
		CallbackUtil.onSuccess(callback);
	}

	public void updateMessage(Context ctx, UpdateMessageCallback callback, String talkId, String message) {
		TalkDao.getInstance().updateMessage(ctx, talkId, message);
		CallbackUtil.onSuccess(callback);
	}

	public void queryTopicInfo(Context ctx, QueryTopicInfoCallback callback, String userId) {
		TopicInfo info = PrivateTalkUserDao.getInstance().queryTopicInfo(ctx, UserUtils.parseUserId(userId));
		if (info == null) {
			info = new TopicInfo();
		}
		Bundle ret = new Bundle();
		ret.putString("topicurl", info.topicurl);
		ret.putInt("webheight", info.webheight);
		CallbackUtil.onSuccess(callback, ret);
	}

	public void setTopicInfo(Context ctx, SetTopicInfoCallback callback, String userId, String topicUrl, int webheight) {
		PrivateTalkUserDao.getInstance().setTopicInfo(ctx, UserUtils.parseUserId(userId), topicUrl, webheight);
		CallbackUtil.onSuccess(callback);
	}
}
