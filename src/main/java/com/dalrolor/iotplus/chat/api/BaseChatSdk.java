package com.dalrolor.iotplus.chat.api;

import android.content.Context;
import android.os.Bundle;

import com.dalrolor.iotplus.chat.api.callback.AbstractCallback;
import com.dalrolor.iotplus.chat.api.callback.AuditEnterChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearPrivateLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearUnreadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.CloseChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.CreateChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.DeleteTalkCallback;
import com.dalrolor.iotplus.chat.api.callback.DeleteUserFromChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.ExitChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.GetChatRoomInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.GetMediaCallback;
import com.dalrolor.iotplus.chat.api.callback.GetThumbNailCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUnreadCountCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserStatusByChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserStatusCallback;
import com.dalrolor.iotplus.chat.api.callback.HtmlClickReportCallback;
import com.dalrolor.iotplus.chat.api.callback.InitializeCallback;
import com.dalrolor.iotplus.chat.api.callback.LoginCallback;
import com.dalrolor.iotplus.chat.api.callback.LogoutCallback;
import com.dalrolor.iotplus.chat.api.callback.PostTalkCallback;
import com.dalrolor.iotplus.chat.api.callback.PreTalkCallback;
import com.dalrolor.iotplus.chat.api.callback.QueryAllCs4AppCallback;
import com.dalrolor.iotplus.chat.api.callback.QueryTopicInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.RemoveMessageLineCallback;
import com.dalrolor.iotplus.chat.api.callback.SaveIconCallback;
import com.dalrolor.iotplus.chat.api.callback.SaveMediaCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchAllChatListCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchChatRoomsCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchMyChatRoomsCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatByTypeCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatDetailCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchSystemInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.SetAudioReadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.SetTimeLineFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.SetTopicInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.TalkCallback;
import com.dalrolor.iotplus.chat.api.callback.TalkInChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateChatRoomSubjectCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateExtraInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateMessageCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateUserInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.UserIconSelectedCallback;
import com.dalrolor.iotplus.chat.api.receiver.JsMsgReceiver;
import com.dalrolor.iotplus.chat.api.receiver.TalkReceiver;
import com.dalrolor.iotplus.chat.service.CallbackUtil;
import com.dalrolor.iotplus.chat.service.ChatRoomApiImpl;

/**
 * The chat SDK's static entry: every call goes to one ChatRoomApiImpl. The first use must be on
 * the main thread, since the implementation records the thread it is built on as the one
 * callbacks run on.
 */
public class BaseChatSdk {

	protected static ChatRoomApiImpl impl = new ChatRoomApiImpl();

	private static JsMsgReceiver jsMsgReceiver;

	public static void initialize(Context ctx, InitializeCallback callback, String appId, String appKey, Bundle extras) {
		int id;
		try {
			id = Integer.parseInt(appId);
		} catch (Exception e) {
			CallbackUtil.onFail(callback, -1007, "appId错误");
			return;
		}
		impl.initialize(ctx, callback, id, appKey, extras);
	}

	public static void setTalkReceiver(TalkReceiver receiver) {
		impl.setTalkReceiver(receiver);
	}

	public static CurrentUser getCurrentUser() {
		return impl.getCurrentUser();
	}

	public static Bundle getInitializeParameters(Context ctx) {
		return impl.getInitializeParameters(ctx);
	}

	public static boolean login(Context ctx, LoginCallback callback, int areaId, String userId, Bundle extras) {
		return impl.login(ctx, callback, areaId, userId, extras);
	}

	public static boolean deviceLogin(Context ctx, LoginCallback callback, int areaId, String userId, Bundle extras) {
		return impl.deviceLogin(ctx, callback, areaId, userId, extras);
	}

	public static void logout(Context ctx, LogoutCallback callback) {
		impl.logout(ctx, callback);
	}

	public static void destroy() {
		impl.destroy();
	}

	public static String getNickName(Context ctx, String userId) {
		return impl.getNickName(ctx, userId);
	}

	/**
	 * 1: nickname and icon cannot be changed, 2: the nickname cannot be changed, 0: both can.
	 * This SDK locks neither.
	 */
	public static int getNickNameMode(Context ctx) {
		return 0;
	}

	public static void getUserInfo(Context ctx, GetUserInfoCallback callback, String userId) {
		impl.getUserInfo(ctx, callback, userId);
	}

	public static void getUserStatus(Context ctx, GetUserStatusCallback callback, String userId) {
		impl.getUserStatus(ctx, callback, userId);
	}

	public static void updateUserInfo(Context ctx, UpdateUserInfoCallback callback, Bundle userInfo) {
		impl.updateUserInfo(ctx, callback, userInfo);
	}

	public static void talk(Context ctx, TalkCallback callback, String to, int messageType, String message,
			String topicUrl, String extraInfo) {
		impl.talk(ctx, callback, to, messageType, message, topicUrl, extraInfo);
	}

	public static void preTalk(Context ctx, PreTalkCallback callback, String to, String topicUrl, String extraInfo) {
		impl.preTalk(ctx, callback, to, topicUrl, extraInfo);
	}

	public static void postTalk(Context ctx, PostTalkCallback callback, String to, String topicUrl, String extraInfo) {
		impl.postTalk(ctx, callback, to, topicUrl, extraInfo);
	}

	public static void searchAllChatList(Context ctx, SearchAllChatListCallback callback) {
		impl.searchAllChatList(ctx, callback);
	}

	public static void searchPrivateChatDetail(Context ctx, SearchPrivateChatDetailCallback callback, String userId,
			int pageNo, int pageSize) {
		impl.searchPrivateChatDetail(ctx, callback, userId, pageNo, pageSize);
	}

	public static void searchPrivateChatByType(Context ctx, SearchPrivateChatByTypeCallback callback, String userId,
			int[] messageTypes) {
		impl.searchPrivateChatByType(ctx, callback, userId, messageTypes);
	}

	public static void getUnreadCount(Context ctx, GetUnreadCountCallback callback) {
		impl.getUnreadCount(ctx, callback);
	}

	public static void clearPrivateLocalTalks(Context ctx, ClearPrivateLocalTalksCallback callback, String userId,
			boolean deleteFromList, boolean reservedLastMessage) {
		impl.clearPrivateLocalTalks(ctx, callback, userId, deleteFromList, reservedLastMessage);
	}

	/**
	 * Marks every message from userId as read.
	 */
	public static void clearPrivateChatUnreadFlag(Context ctx, ClearUnreadFlagCallback callback, String userId) {
		impl.clearPrivateChatUnreadFlag(ctx, callback, userId, null);
	}

	public static void clearPrivateChatUnreadFlag(Context ctx, ClearUnreadFlagCallback callback, String userId,
			String talkId) {
		impl.clearPrivateChatUnreadFlag(ctx, callback, userId, talkId);
	}

	public static void setAudioReadFlag(Context ctx, SetAudioReadFlagCallback callback, String userId, String talkId) {
		impl.setAudioReadFlag(ctx, callback, userId, talkId);
	}

	public static void deleteTalk(Context ctx, DeleteTalkCallback callback, String talkId) {
		impl.deleteTalk(ctx, callback, talkId);
	}

	public static void setTimeLineFlag(Context ctx, SetTimeLineFlagCallback callback, String talkIds) {
		impl.setTimeLineFlag(ctx, callback, talkIds);
	}

	public static void removeMessageLine(Context ctx, RemoveMessageLineCallback callback, String talkIds) {
		impl.removeMessageLine(ctx, callback, talkIds);
	}

	public static void updateExtraInfo(Context ctx, UpdateExtraInfoCallback callback, String talkId, String extraInfo) {
		impl.updateExtraInfo(ctx, callback, talkId, extraInfo);
	}

	public static void updateMessage(Context ctx, UpdateMessageCallback callback, String talkId, String message) {
		impl.updateMessage(ctx, callback, talkId, message);
	}

	public static void saveMedia(Context ctx, SaveMediaCallback callback, int messageType, String filename) {
		impl.saveMedia(ctx, callback, messageType, filename);
	}

	public static void getMedia(Context ctx, GetMediaCallback callback, String mediaId, int messageType) {
		impl.getMedia(ctx, callback, mediaId, messageType);
	}

	public static void getThumbNail(Context ctx, GetThumbNailCallback callback, String mediaId) {
		impl.getThumbNail(ctx, callback, mediaId);
	}

	public static void saveIcon(Context ctx, SaveIconCallback callback, String filename) {
		impl.saveIcon(ctx, callback, filename);
	}

	public static void htmlClickReport(Context ctx, HtmlClickReportCallback callback, String to, String url) {
		impl.htmlClickReport(ctx, callback, to, url);
	}

	public static void setUserIconSelectedCallback(Context ctx, UserIconSelectedCallback callback) {
		impl.setUserIconSelectedCallback(ctx, callback);
	}

	public static void userIconSelectedNotify(Context ctx, String userId) {
		impl.userIconSelectedNotify(ctx, userId);
	}

	public static void queryAllCs4App(Context ctx, QueryAllCs4AppCallback callback) {
		impl.queryAllCs4App(ctx, callback);
	}

	public static void queryTopicInfo(Context ctx, QueryTopicInfoCallback callback, String userId) {
		impl.queryTopicInfo(ctx, callback, userId);
	}

	public static void setTopicInfo(Context ctx, SetTopicInfoCallback callback, String userId, String topicUrl,
			int webheight) {
		impl.setTopicInfo(ctx, callback, userId, topicUrl, webheight);
	}

	public static JsMsgReceiver getJsMsgReceiver() {
		return jsMsgReceiver;
	}

	public static void setJsMsgReceiver(JsMsgReceiver receiver) {
		jsMsgReceiver = receiver;
	}

	// Chat rooms: the session server of this SDK serves private chats only, so every room call
	// answers that rooms are not available.

	private static void noChatRoom(AbstractCallback callback) {
		CallbackUtil.onFail(callback, -1009, "不支持聊天室");
	}

	public static void talkInChatRoom(Context ctx, TalkInChatRoomCallback callback, String chatId, int messageType,
			String message) {
		noChatRoom(callback);
	}

	public static void getUserStatusByChatRoom(Context ctx, GetUserStatusByChatRoomCallback callback, String chatId) {
		noChatRoom(callback);
	}

	public static void exitChatRoom(Context ctx, ExitChatRoomCallback callback, String chatId) {
		noChatRoom(callback);
	}

	public static void closeChatRoom(Context ctx, CloseChatRoomCallback callback, String chatId) {
		noChatRoom(callback);
	}

	public static void clearLocalTalks(Context ctx, ClearLocalTalksCallback callback, String chatId,
			boolean reservedLastMessage) {
		noChatRoom(callback);
	}

	public static void createChatRoom(Context ctx, CreateChatRoomCallback callback, String subject, String description) {
		noChatRoom(callback);
	}

	public static void createChatRoom(Context ctx, CreateChatRoomCallback callback, String subject, String description,
			String userNames, String iconCode, Bundle extras) {
		noChatRoom(callback);
	}

	public static void updateChatRoomSubject(Context ctx, UpdateChatRoomSubjectCallback callback, String chatId,
			String subject, String description) {
		noChatRoom(callback);
	}

	public static void updateChatRoomSubject(Context ctx, UpdateChatRoomSubjectCallback callback, String chatId,
			String subject, String description, String iconCode) {
		noChatRoom(callback);
	}

	public static void getChatRoomInfo(Context ctx, GetChatRoomInfoCallback callback, String chatId) {
		noChatRoom(callback);
	}

	public static void deleteUserFromChatRoom(Context ctx, DeleteUserFromChatRoomCallback callback, String chatId,
			String userId) {
		noChatRoom(callback);
	}

	public static void auditEnterChatRoom(Context ctx, AuditEnterChatRoomCallback callback, String infoId,
			String result) {
		noChatRoom(callback);
	}

	public static void searchSystemInfo(Context ctx, SearchSystemInfoCallback callback) {
		noChatRoom(callback);
	}

	public static void searchMyChatRooms(Context ctx, SearchMyChatRoomsCallback callback, String name, int pageNo,
			int pageSize) {
		noChatRoom(callback);
	}

	public static void searchChatRooms(Context ctx, SearchChatRoomsCallback callback, String name, int pageNo,
			int pageSize) {
		noChatRoom(callback);
	}

	public static void searchLocalTalks(Context ctx, SearchLocalTalksCallback callback, String chatId, int pageNo,
			int pageSize) {
		noChatRoom(callback);
	}
}
