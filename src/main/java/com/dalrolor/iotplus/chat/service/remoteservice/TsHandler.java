/*
 * Applies server responses for chat requests to local state. Every handler takes the request
 * message, the response message, the current user and a Bundle for results, and returns a success
 * flag, though several return true without doing anything. Sent talks are written to the talk
 * table and the private-chat list, and user profiles are saved to the user-info table. The current
 * user's own profile is also copied into mainService.user and app preferences.
 * handleGetInitUserInfos sets mainService.userRefreshed once the initial profile list is
 * processed.
 */
package com.dalrolor.iotplus.chat.service.remoteservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolor.iotplus.chat.service.AppInfoUtil;
import com.dalrolor.iotplus.chat.service.InternalCurrentUser;
import com.dalrolor.iotplus.chat.service.db.DeleteFlagDao;
import com.dalrolor.iotplus.chat.service.db.PrivateTalkUser;
import com.dalrolor.iotplus.chat.service.db.PrivateTalkUserDao;
import com.dalrolor.iotplus.chat.service.db.TalkDao;
import com.dalrolor.iotplus.chat.service.db.UserInfo;
import com.dalrolor.iotplus.chat.service.db.UserInfoDao;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvMessage;
import com.dalrolor.iotplus.chat.util.TimeUtils;
import com.dalrolor.iotplus.chat.util.UserStatusCache;
import com.dalrolor.iotplus.chat.util.UserUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class TsHandler {
	static String TAG = "GCHAT";
	private ChatRoomMainService mainService;	
	public TsHandler(ChatRoomMainService mainService) {
		this.mainService = mainService;
	}
	
	public boolean handlePreTalk(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle responseBundle) {
		return true;
	}
	
	public boolean handlePostTalk(Context context, TlvMessage reqMsg, TlvMessage repMsg, InternalCurrentUser user, Bundle bundle) {
		return true;
	}
	
	public boolean handleTalk(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle bundle) {
		String to = reqMsg.getString("to");
		int messageType = reqMsg.getInt("messageType");
		// message must be present in the request, since replace runs on it without a null check.
		// [TAB] markers become real tabs before the text is stored.
		String message = reqMsg.getString("message").replace("[TAB]", "\t");
		String topicUrl = reqMsg.getString("topicUrl");
		String extraInfo = reqMsg.getString("extraInfo");
		String talkId = responseMsg.getString("talkId");
		
		// A response without a talk id counts as a failure, and nothing is stored.
		if (TextUtils.isEmpty(talkId)) {
			Log.e(TAG, "TsHandler no talk id");
			return false;
		}
		
        // Only types 1, 3, 7, 9 and 10 are stored. Any other type returns true at once, so the
        // send still counts as a success but leaves no local record.
        if (messageType == 1 || messageType == 10
                || messageType == 3 || messageType == 7
                || messageType == 9 ) {
        		
        } else  {
        		return true;
        }
		
		// The creation time follows the server clock. For example, with a local time of 1,000,000
		// ms and an offset of -5,000 ms, the talk is stamped 995,000 ms.
		long serverTimeOffset = user.serverTimeOffset;		
        long timetick = System.currentTimeMillis() + serverTimeOffset;
        Date date = new Date(timetick);
        String createTime = TimeUtils.getDateTime(date);
        
        String to_userid = UserUtils.parseUserId(to);
		// The talk is saved as sent by the current user to the parsed recipient id, with
		// createTime passed for both time arguments.
		TalkDao.getInstance().saveTalk(context, talkId, user.appId, user.areaId, user.userId, to_userid, "0", messageType, message, 
				createTime, createTime, 1, "0", topicUrl, extraInfo, 0, 0);
        
        bundle.putString("talkId", talkId);

		// The recipient's private-chat row is refreshed with this message, the unread count for
		// that user and the cached lvl, which defaults to 0. The to:<recipient> delete flag is
		// then cleared.
		int unReadTalkCnt = TalkDao.getInstance().queryUnreadCntByUserId(context, to_userid);
		String userName = UserUtils.toUserName(user.appId, user.areaId, to_userid);
		UserInfo userInfo = UserInfoDao.getInstance().getInfo(context, userName);
		String lvl = "0";
		if (userInfo != null)
			lvl = userInfo.lvl;
		PrivateTalkUser privateUser = new PrivateTalkUser(to_userid, "", createTime, lvl, messageType, message, unReadTalkCnt);
		PrivateTalkUserDao.getInstance().updateUserId(context, privateUser);
		
		DeleteFlagDao.getInstance().removeDeleteFlag(context, "to:" + to_userid);

		return true;
	}
	
	public boolean handleGetStatus(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle responseBundle) {
		String userName = reqMsg.getString("userName");
		// The status is cached in UserStatusCache under the requested user name and also returned
		// in the bundle.
		int status = responseMsg.getInt("status");
		UserStatusCache.setStatus(userName, status);
		
		responseBundle.putInt("status", status);
		return true;
	}

	public boolean handleGetUserInfo(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle responseBundle) {
		String userName = reqMsg.getString("userName");
		String nickName = responseMsg.getString("nickName");
		String iconUrl = responseMsg.getString("iconUrl");
		String userData = responseMsg.getString("userData");
		String lvl = responseMsg.getString("lvl");
		String md5 = responseMsg.getString("md5");
		String isVirtual = responseMsg.getString("isVirtual");
		UserInfo userInfo = new UserInfo();
		userInfo.userName = userName;
		userInfo.nickName = nickName;
		userInfo.iconUrl = iconUrl;
		userInfo.userData = userData;
		userInfo.lvl = lvl;
		userInfo.md5 = md5;
		userInfo.isVirtual = isVirtual;
		
		// The profile is saved under the requested user name, which must be non-null for the
		// comparison below.
		UserInfoDao.getInstance().save(context, userInfo);		
		
		// When the profile is the current user's own, it is also copied into mainService.user and
		// stored in app preferences under nickName, iconUrl and userData.
		if (userName.equals(user.userName)) {
			mainService.user.update(context, nickName, iconUrl, userData);
			AppInfoUtil.setString(context, "nickName", nickName);
			AppInfoUtil.setString(context, "iconUrl", iconUrl);
			AppInfoUtil.setString(context, "userData", userData);
		}
		
		responseBundle.putString("nickName", nickName);
		responseBundle.putString("iconUrl", iconUrl);
		responseBundle.putString("userData", userData);
		responseBundle.putString("lvl", lvl);
		responseBundle.putString("isVirtual", isVirtual);
		return true;
	}
	
	public boolean handleUpdateUserInfo(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle responseBundle) {
		// Values come from the request, not the response, so the local profile and preferences are
		// set to what was sent.
		String nickName = reqMsg.getString("nickName");
		String iconUrl = reqMsg.getString("iconUrl");
		String userData = reqMsg.getString("userData");
		mainService.user.update(context, nickName, iconUrl, userData);
		AppInfoUtil.setString(context, "nickName", nickName);
		AppInfoUtil.setString(context, "iconUrl", iconUrl);
		AppInfoUtil.setString(context, "userData", userData);			
		return true;
	}
	
	public boolean handleGetInitUserInfos(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle responseBundle) {
		ArrayList<String> userInfoList = responseMsg.getStringList("privateChatUserInfos");
    	if (userInfoList == null)
    		userInfoList = new ArrayList<String>();
    	
    	// Each entry is a JSON object. getString throws when a key is missing, so a malformed
    	// entry is logged and skipped while the rest are still saved.
    	for(String userString : userInfoList) {
			try {
				JSONObject jsonObject = new JSONObject(userString);
				String userName = jsonObject.getString("username");
				String nickName = jsonObject.getString("nickName");
				String iconUrl = jsonObject.getString("iconUrl");
				String userData = jsonObject.getString("userData");
				String lvl = jsonObject.getString("lvl");
				String md5 = jsonObject.getString("md5");
				String isVirtual = jsonObject.getString("isVirtual");
	
				String userId = UserUtils.parseUserId(userName);
				// A placeholder row with empty time and message and type 1 is added only for users
				// not yet listed, so existing rows keep their last message.
				if (!PrivateTalkUserDao.getInstance().checkExist(context, userId)) {
					PrivateTalkUser privateUser = new PrivateTalkUser(userId, "", "", lvl, 1, "", 0);
					PrivateTalkUserDao.getInstance().updateUserId(context, privateUser);
				}
	
				UserInfo userInfo = new UserInfo();
				userInfo.userName = userName;
				userInfo.nickName = nickName;
				userInfo.iconUrl = iconUrl;
				userInfo.userData = userData;
				userInfo.lvl = lvl;
				userInfo.md5 = md5;
				userInfo.isVirtual = isVirtual;
	
				UserInfoDao.getInstance().save(context, userInfo);
			} catch (Exception e) {
				Log.e(TAG, "TsHandler json parse error, userinfo=" + userString);
			}
    	}
			
		// The run flag for this user is set to 1 and userRefreshed is raised even if some or all
		// entries failed to parse.
		AppInfoUtil.saveRunFlag(context, user.userName, "1");
		mainService.userRefreshed = true;		
		return true;
	}
	
	public boolean queryAllCs4App(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle responseBundle) {
		try {
			// The list is passed on as its toString text, such as [a, b]. A missing list throws
			// inside the try and is logged, and the method still returns true with no list in the
			// bundle.
			ArrayList<String> userInfoList = responseMsg.getStringList("talkList");
			responseBundle.putString("list", userInfoList.toString());
		}
		catch(Exception e) {
			Log.e(TAG, "TsHandler queryAllCs4App json parse error.");
			e.printStackTrace();
		}
		return true;
	}
	
	public boolean handleHtmlClickReport(Context context, TlvMessage reqMsg, TlvMessage responseMsg, InternalCurrentUser user, Bundle responseBundle) {
		return true;
	}
}
