/*
 * Turns pushed chat messages into stored Talk rows and notifies the main service. A batch push is
 * split into single entries, and each entry is written back into the same TlvMessage and passed to
 * handleTalkPush. That method filters the talk, saves it and refreshes the private-chat list. When
 * the sender's cached profile is missing or its md5 differs, it fetches fresh user info before
 * notifying. mainService is used both to send that request and to report received talks.
 */
package com.dalrolor.iotplus.chat.service.remoteservice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalrolor.iotplus.chat.api.callback.GetUserInfoCallback;
import com.dalrolor.iotplus.chat.service.AppInfoUtil;
import com.dalrolor.iotplus.chat.service.InternalCurrentUser;
import com.dalrolor.iotplus.chat.service.Request;
import com.dalrolor.iotplus.chat.service.db.DeleteFlagDao;
import com.dalrolor.iotplus.chat.service.db.PrivateTalkUser;
import com.dalrolor.iotplus.chat.service.db.PrivateTalkUserDao;
import com.dalrolor.iotplus.chat.service.db.Talk;
import com.dalrolor.iotplus.chat.service.db.TalkDao;
import com.dalrolor.iotplus.chat.service.db.UserInfo;
import com.dalrolor.iotplus.chat.service.db.UserInfoDao;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvConstants;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvMessage;
import com.dalrolor.iotplus.chat.util.StringUtils;
import com.dalrolor.iotplus.chat.util.TimeUtils;
import com.dalrolor.iotplus.chat.util.UserUtils;

import java.util.ArrayList;

public class PushHandler {
	static String TAG = "GCHAT";
	private ChatRoomMainService mainService;
	
	public PushHandler(ChatRoomMainService mainService) {
		this.mainService = mainService;
	}
	
    public void handleBatchTalkPush(final Context context, InternalCurrentUser user, TlvMessage pushMsg) {
    	ArrayList<String> talkList = pushMsg.getStringList("talkList");
    	// A missing talkList is treated as empty, so an empty batch does nothing.
    	if (talkList == null)
    		talkList = new ArrayList<String>();
    	
    	// Entries are walked from last to first. pushMsg is reused, so each round overwrites the
    	// keys set by the previous entry before handleTalkPush reads them.
    	for(int n= (talkList.size()-1); n>=0; n--) {
    		String talkForPush = talkList.get(n);
    		//talkId + \t + from + \t + fromMd5 + \t + to + \t + chatId + \t + messageType + \t + message + \t + createTime + \t + toUserInChatRoom + \t + topicUrl + \t + extraInfo;
    		Log.i (TAG, "PushHandler handleBatchTalkPush talkList #" + n + "=" + talkForPush);
    		
    		String talkFields[] = StringUtils.splitString(talkForPush, "\t");
    		// Entries with fewer than eight fields are skipped, and fields 8 to 10 are optional.
    		// For example, a nine-field entry sets toUserInChat from field 8 and leaves topicUrl
    		// and extraInfo null.
    		if (talkFields.length < 8)
    			continue;
    		
			String talkId = talkFields[0];
			String from = talkFields[1];
			String fromMd5 = talkFields[2];
			String to = talkFields[3];
			String messageType = talkFields[5];
			String message = talkFields[6];
			String createTime = talkFields[7];
			String toUserInChatRoom = "0";
			if (talkFields.length > 8)
				toUserInChatRoom = talkFields[8];

			String topicUrl = null;
			String extraInfo = null;
			if (talkFields.length > 9)
				topicUrl = talkFields[9];
			if (talkFields.length > 10)
				extraInfo = talkFields[10];
			
			pushMsg.putString("talkId", talkId);
			pushMsg.putString("from", from);
			pushMsg.putString("fromMd5", fromMd5);
			pushMsg.putString("to", to);
			// Field 4, the chat id, is ignored, and chatId is always sent as 0.
			pushMsg.putString("chatId", "0");
			pushMsg.putInt("messageType", messageType);
			pushMsg.putString("message", message);
			pushMsg.putString("createTime", createTime);
			pushMsg.putString("toUserInChat", toUserInChatRoom);
			
			pushMsg.putString("topicUrl", topicUrl);
			pushMsg.putString("extraInfo", extraInfo);
				
			handleTalkPush(context,user,pushMsg);
    	}
    }
    
    /**
     * 处理Talk的推送
     * 
     * @param context
     * @param user		本地的用户信息
     * @param pushMsg	收到的消息
     */
	public void handleTalkPush(final Context context, InternalCurrentUser user, TlvMessage pushMsg) {
		final Talk talk = new Talk();
		
		talk.appId = user.appId;
		talk.areaId = user.areaId;
		talk.receiveTime = TimeUtils.getCurrentDateTime();
		talk.readFlag = 0;
		talk.audioReadFlag = 0;

		String from = pushMsg.getString("from");
		String fromMd5 = pushMsg.getString("fromMd5");
		talk.talkId = pushMsg.getString("talkId");
		talk.chatId = "0";
		talk.messageType = pushMsg.getInt("messageType");
		talk.message = pushMsg.getString("message");
		// message must be present, since replace runs on it without a null check. [TAB] markers
		// become tab characters again, which a batch entry cannot carry raw because tabs separate
		// its fields.
		talk.message = talk.message.replace("[TAB]", "\t");		
		talk.createTime = pushMsg.getString("createTime");
		talk.to = pushMsg.getString("to");
		talk.toUserInChat = "0";

		talk.topicUrl = pushMsg.getString("topicUrl");
		talk.extraInfo = pushMsg.getString("extraInfo");

		talk.from = UserUtils.parseUserId(from);
		// A push without a recipient is taken as addressed to the current user.
		if (talk.to == null) {
			talk.to = user.userId;
		} else {
			talk.to = UserUtils.parseUserId(talk.to);
		}
		
		//无效的消息类型。
		if (fromMd5 == null) {
			return;
		}

		// Only types 1, 3, 7, 8, 9 and 10 are kept, and any other type is dropped without saving
		// or notifying.
		if (talk.messageType != 1 && talk.messageType != 10
				&& talk.messageType != 3 && talk.messageType != 7
				&& talk.messageType != 8 && talk.messageType != 9) {
			return;
		}

		// Type 8 is stored as type 1 but marked already read.
		if (talk.messageType == 8) {
			talk.messageType = 1;
			talk.readFlag = 1;
		}

		//如果自己发的消息，也会收到Push，设置为已读条目
		if (from.equals(user.userName)) {
			talk.readFlag = 1;
			talk.audioReadFlag = 1;
		}

		// If the save fails nothing else runs: there is no list update and no notification.
		boolean result = TalkDao.getInstance().saveTalk(context, talk);
		if (!result)
			return;
		
		String fromUserName = "";
		UserInfo friendInfo = null;
		// Echoes of the user's own messages skip the private-chat update and the profile check,
		// and they are reported right away.
		if (!from.equals(user.userName)) {
			String toUserName = UserUtils.toUserName(user.appId, user.areaId, talk.from);
			friendInfo = UserInfoDao.getInstance().getInfo(context, toUserName);

			int unReadTalkCnt = TalkDao.getInstance().queryPrivateTalkUnReadCnt(context, talk.from);
			String lvl = "0";
			if (friendInfo != null) {
				lvl = friendInfo.lvl;
			}
			// The sender's private-chat row is refreshed with the new message, its unread count
			// and its lvl, which defaults to 0 when no profile is cached. Removing the to:<sender>
			// delete flag brings that conversation back into view.
			PrivateTalkUser privateUser = new PrivateTalkUser(talk.from, "", talk.receiveTime, lvl, talk.messageType, talk.message, unReadTalkCnt);
			PrivateTalkUserDao.getInstance().updateUserId(context, privateUser);
			
			DeleteFlagDao.getInstance().removeDeleteFlag(context, "to:" + talk.from);
			
			fromUserName = UserUtils.toUserName(user.appId, user.areaId, from);
			friendInfo = UserInfoDao.getInstance().getInfo(context, fromUserName);
			// The md5 pushed with the talk is compared with the md5 of the cached profile. A
			// missing profile, a missing md5 or a mismatch means the cached info is out of date.
			if (friendInfo == null || (friendInfo.md5 == null) || (!fromMd5.equals(friendInfo.md5))) {
				GetUserInfoCallback getUserInfoCallback = new GetUserInfoCallback() {
					@Override
					public void getUserInfoCallback(int errorCode, String message, Bundle responseBundle) {
						// The notification waits for the user-info reply and fires whatever
						// errorCode says, so the talk is reported even if the refresh fails.
						mainService.talkReceived(talk.talkId, talk.from, talk.to, talk.chatId, talk.messageType, talk.message, talk.createTime,
								talk.toUserInChat, talk.topicUrl, talk.extraInfo, talk.readFlag, talk.audioReadFlag);						
					}
				};
		
				TlvMessage reqMessage = new TlvMessage(TlvConstants.SERVICE_TALK, 5);
				reqMessage.putInt("appId", user.appId);
				reqMessage.putString("userName", from);
				reqMessage.putInt("platform", 1);
				reqMessage.putString("sessionId", AppInfoUtil.getSessionId());				
				Request request = new Request(context, getUserInfoCallback, reqMessage);
				mainService.processRequest(request);
				// Returning here skips the direct notification below, so each talk is reported
				// once.
				return;
			}
		}

		mainService.talkReceived(talk.talkId, talk.from, talk.to, talk.chatId, talk.messageType, talk.message, talk.createTime,
				talk.toUserInChat, talk.topicUrl, talk.extraInfo, talk.readFlag, talk.audioReadFlag);
	}	
}
