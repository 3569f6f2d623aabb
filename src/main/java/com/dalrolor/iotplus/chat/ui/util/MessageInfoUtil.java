/*
 * Converts between MessageInfo objects and the JSON strings that hold their voice, image,
 * extra-info and topic fields, and finds or edits entries in in-memory message lists by item GUID
 * or talk id. Parsing helpers catch parse errors, print them and return a default, empty or null
 * result instead of throwing, so callers must check return values. getVoiceInfo and getImageInfo
 * write the same keys that setVoiceInfo and setImageInfo read back. parseRoomList turns a
 * delimited room-list string, plus "lastTalk-" entries from a Bundle, into ChatRoomInfo objects.
 */
package com.dalrolor.iotplus.chat.ui.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.dalrolor.iotplus.chat.service.db.TopicInfo;
import com.dalrolor.iotplus.chat.ui.ChatActivity;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.entity.CSInfo;
import com.dalrolor.iotplus.chat.ui.entity.ChatRoomInfo;
import com.dalrolor.iotplus.chat.ui.entity.MessageInfo;
import com.dalrolor.iotplus.chat.util.TimeUtils;
import com.dalrolor.mcommon.support.image.Image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageInfoUtil {	
	private static final String TAG = "MessageInfoUtil";
	/**
	 * Builds a JSON object with keys mediaId, length and url; for example (12, "m1", "u") gives an
	 * object with mediaId "m1", length 12 and url "u". Returns null if building fails. A null
	 * mediaId or url leaves that key out, and setVoiceInfo's getString on it would then throw.
	 */
	public static String getVoiceInfo(int voiceLong, String mediaId, String url) {
		String res = null;
		try {
			JSONObject ob = new JSONObject();
			
			ob.put("mediaId", mediaId);
			ob.put("length", voiceLong);
			ob.put("url", url);
			
			res = ob.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Fields are set in the order mediaId, length, url, and getString/getInt throw on a missing
	 * key, so a partial JSON leaves the earlier fields set and the later ones untouched.
	 */
	public static void setVoiceInfo(MessageInfo mi, String voiceInfo) {
		try {
			Log.d(TAG, "setVoiceInfo json=" + voiceInfo);
			
			JSONObject jsonResult = new JSONObject(voiceInfo);
		
			mi.setMediaId(jsonResult.getString("mediaId"));
			mi.setVoiceLong(jsonResult.getInt("length"));
			mi.setMediaFilePath(jsonResult.getString("url"));
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Returns "" for null, empty or literal "null" input, and also when the JSON cannot be parsed
	 * or has no "idImg" key.
	 */
	public static String getUserIconUrl(String userData) {
		if(userData == null || userData.length() == 0 || userData.equals("null")) {
			return "";
		}
		String url = "";
		
		try {
			Log.d(TAG, "getUserIconUrl json=" + userData);
			JSONObject jo = new JSONObject(userData);
			url = jo.getString("idImg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return url;
	}
	
	/**
	 * Returns defaultValue for null, empty or "null" input, unparsable JSON or a missing key; for
	 * example ("{\"webheight\":300}", "webheight", 0) gives 300, and the same call on "{}" gives
	 * 0.
	 */
	public static int getJsonInt(String jsonString, String key, int defaultValue) {
		if(jsonString == null || jsonString.length() == 0 || jsonString.equals("null")) {
			return defaultValue;
		}
		int value = defaultValue;
		
		try {
			Log.d(TAG, "getUserIconUrl json=" + jsonString);
			JSONObject jo = new JSONObject(jsonString);
			value = jo.getInt(key);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * Same guards as getJsonInt, but the fallback is always the empty string, so a missing key and
	 * a key holding "" cannot be told apart.
	 */
	public static String getJsonValue(String jsonString, String key) {
		if(jsonString == null || jsonString.length() == 0 || jsonString.equals("null")) {
			return "";
		}
		String value = "";
		
		try {
			Log.d(TAG, "getUserIconUrl json=" + jsonString);
			JSONObject jo = new JSONObject(jsonString);
			value = jo.getString(key);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * Reads the keys that getImageInfo writes; the first missing or non-numeric key stops the
	 * method, leaving the remaining fields unchanged.
	 */
	public static void setImageInfo(MessageInfo mi, String imageInfo) {
		try {
			JSONObject jsonResult = new JSONObject(imageInfo);
		
			mi.setMediaId(jsonResult.getString("mediaId"));
			mi.setSmallUrl(jsonResult.getString("small_url"));
			mi.setLargeUrl(jsonResult.getString("large_url"));
			mi.setSmallHeight(jsonResult.getInt("small_height"));
			mi.setSmallWidth(jsonResult.getInt("small_width"));
			Log.d(TAG, "setImageInfo ## smallwidth="+mi.getSmallWidth()+", largwidth="+mi.getSmallHeight());
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Parses the message's own extern-msg JSON. The opt* getters turn missing keys into "" or 0
	 * instead of throwing, so only a malformed string skips all four setters.
	 */
	public static void setExtraInfo(MessageInfo mi) {
		try {
			JSONObject jo = new JSONObject(mi.getExternMsg());
			mi.setmlm(jo.optString("mlm"));
			mi.setmlt(jo.optInt("mlt"));
			mi.settlf(jo.optInt("tlf"));
			mi.setClickFlag(jo.optInt("clickFlag"));
			Log.d(TAG, "setExtraInfo ## tlf="+mi.gettlf()+", mlt="+mi.getmlt()+",mlm="+mi.getmlm());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Updates every message whose item GUID matches: the body becomes voice JSON built from
	 * length, mediaId and ext (stored under "url"), while the media file path is set to a local
	 * path built from mediaId.
	 */
	public static void modifyVoiceMediaId(ArrayList<MessageInfo> messageList, String PItemGuid, int length, String mediaId, String ext) {
		// 参数校验
		if(PItemGuid == null || PItemGuid.length() <= 0 || messageList == null) {
			return;
		}
		
		// 遍历
		Log.d(TAG, "mvm");
		// The loop does not stop at the first match, so duplicate GUIDs are all updated.
		for(int i=0; i<messageList.size(); ++i) {
			if(PItemGuid.equals(messageList.get(i).getItemGuid())) {
				// 更新数据
				messageList.get(i).setMessage(getVoiceInfo(length, mediaId, ext));
				messageList.get(i).setMediaId(mediaId);
				
				// 获取路径
				String strPath = "";
				try{
					// For example, media id "abc" gives "<storage root>/dalrolor/chatroom/abc.3gp".
					strPath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/dalrolor/chatroom/" + mediaId + ".3gp";
				}catch(Exception e){
					// Returning here skips the path and length for this entry and every later
					// match, although this entry's message body and media id were already changed.
					MessageBox.show(ChatActivity.sChatActivity, "", -1005, "获取存储卡失败");
				    return;
				}
				
				messageList.get(i).setMediaFilePath(strPath);
				messageList.get(i).setVoiceLong(length);
				
				MessageInfo mi = messageList.get(i);
			}
		}
		
		return;
		
	}
	
	/**
	 * Replaces the extern msg of every entry with a matching talk id; returns true if at least one
	 * matched. Null entries and entries without a talk id are skipped.
	 */
	public static boolean SetExtraInfoByTalkId(
			ArrayList<MessageInfo> messageList, String talkid, String extrainfo) {
		// 参数校验
		Log.d(TAG, "SetExtraInfoByTalkId extraInfo="+extrainfo+",talkId="+talkid);
		Log.d(TAG, "SetExtraInfoByTalkId guid="+extrainfo+", talkid="+talkid);
		if (extrainfo == null || extrainfo.length() <= 0 || talkid == null || talkid.length() <= 0 || messageList == null) {
			return false;
		}

		// 变量创建
		boolean bRes = false;
		
		// 遍历
		for (int i = 0; i < messageList.size(); i++) {
			// 空校验
			MessageInfo tmpMi = messageList.get(i);
			if (tmpMi == null || tmpMi.getTalkId() == null) {
				Log.d(TAG, "tmpMi is null or talk id is null. index="+i);
				continue;
			}
			
			// 更新
			if (talkid.equals(tmpMi.getTalkId())) {
				messageList.get(i).setExternMsg(extrainfo);
				Log.d(TAG, "SetTalkId success.");
				bRes = true;
			}

		}
		
		// 返回参数
		return bRes;
	}

	/**
	 * Missing or non-numeric "msgStatus" and unparsable JSON all give defaultValue; for example
	 * "{\"msgStatus\":2}" with default 0 gives 2, and "{}" gives 0.
	 */
	public static int getMsgStatus(String extraInfo, int defaultValue) {
		try {
			if (extraInfo == null || extraInfo.length() == 0) {
				return defaultValue;
			}
			
			Log.d(TAG, "getMsgStatus extraInfo=" + extraInfo);
			JSONObject jo = new JSONObject(extraInfo);
			
			int nRes = jo.optInt("msgStatus", defaultValue);
			Log.d(TAG, "getMsgStatus ## nRes=" + nRes);
			return nRes;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return defaultValue;
	} 
	
	/**
	 * Returns extraInfo with "msgStatus" set and all other keys kept; for example ("{\"a\":1}", 3)
	 * gives an object with a = 1 and msgStatus = 3. Unparsable input returns "".
	 */
	public static String modifiedMsgStatusInExtraInfo(String extraInfo, int msgStatus) {
		String strRes = "";
		try {
			Log.d(TAG, "modifiedMsgStatusInExtraInfo extraInfo=" + extraInfo);
			
			if (extraInfo == null || extraInfo.length() == 0) {
				// Built by concatenation because there is nothing to merge into; 5 gives
				// {"msgStatus":5}.
				strRes = "{\"msgStatus\":"+ msgStatus +"}";
			} else {
				// 转化成jsonobject
				JSONObject jo = new JSONObject(extraInfo);
				
				// 修改字段
				jo.remove("msgStatus");
				jo.put("msgStatus", msgStatus);
				
				Log.d(TAG, "modifiedMsgStatusInExtraInfo ## extraInfo=" + jo.toString());
				
				// 返回结果
				strRes = jo.toString();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return strRes;
	}

	/**
	 * Works like getMsgStatus but reads "clickFlag".
	 */
	public static int getClickFlag(String extraInfo, int defaultValue) {
		try {
			if (extraInfo == null || extraInfo.length() == 0) {
				return defaultValue;
			}
			
			Log.d(TAG, "getClickFlag extraInfo=" + extraInfo);
			JSONObject jo = new JSONObject(extraInfo);
			
			int nRes = jo.optInt("clickFlag", defaultValue);
			Log.d(TAG, "getClickFlag ## nRes=" + nRes);
			return nRes;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return defaultValue;
	}

	/**
	 * Works like modifiedMsgStatusInExtraInfo but for "clickFlag": null or empty input gives
	 * {"clickFlag":N}, other keys are kept, and unparsable input gives "".
	 */
	public static String updateExtraInfo(String extraInfo, int clickFlag) {
		String strRes = "";
		
		try {
			Log.d(TAG, "modifiedMsgStatusInExtraInfo extraInfo=" + extraInfo);
			
			if (extraInfo == null || extraInfo.length() == 0) {
				strRes = "{\"clickFlag\":"+ clickFlag +"}";
			} else {
				Log.d(TAG, "updateExtraInfo extraInfo=" + extraInfo);
				// 转化成jsonobject
				JSONObject jo = new JSONObject(extraInfo);
				
				// 修改字段
				jo.remove("clickFlag");
				jo.put("clickFlag", clickFlag);
				
				Log.d(TAG, "updateExtraInfo ## extraInfo=" + jo.toString());
				
				// 返回结果
				strRes = jo.toString();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return strRes;
	}

	/**
	 * Both paths are the directory string followed directly by mediaId and ".jpg", so the
	 * directories must end with a separator; for example "/d/" and mediaId "m1" give "/d/m1.jpg".
	 */
	public static void setImagePath(MessageInfo mi) {
		// 获取路径信息
		String strThumbDir = FileOperate.getThumbDir();
		String strDefaultDir = FileOperate.getDefaultDir();
				
		// If either directory is missing, both paths are cleared together, so callers never see
		// one path set without the other.
		if(StringUtil.isNullOrEmpty(strThumbDir) || StringUtil.isNullOrEmpty(strDefaultDir)) {
			mi.setMediaFilePath(null);
	        mi.setMediaFileThumbPath(null);
	        return;
		}
        
        String strThumbPath = strThumbDir + mi.getMediaId() + ".jpg";
		String strDefaultPath = strDefaultDir + mi.getMediaId() + ".jpg";
        
		// 设置数据
		mi.setMediaFilePath(strDefaultPath);
        mi.setMediaFileThumbPath(strThumbPath);
		
		return ;
	}

	/**
	 * Produces the JSON that setImageInfo reads; returns null if building fails.
	 */
	public static String getImageInfo(String mediaId, String smallUrl, String largeUrl,
			int smallWidth, int smallHight) {

		String res = null;
		try {
			JSONObject ob = new JSONObject();
			
			ob.put("mediaId", mediaId);
			ob.put("small_url", smallUrl);
			ob.put("large_url", largeUrl);
			ob.put("small_width", smallWidth);
			ob.put("small_height", smallHight);
			ob.put("small_height", smallHight);
			
			Log.d(TAG, "getImageInfo messageInof=" + ob.toString());
			res = ob.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Sets talkId on every entry whose item GUID matches guid; returns true if any matched. Null
	 * entries and entries without a GUID are skipped.
	 */
	public static boolean SetTalkId(ArrayList<MessageInfo> messageList,
			String guid, String talkId) {
		
		Log.d(TAG, "SetTalkId itemGuid=" + guid + ",talkId=" + talkId + ",messageList=" + messageList);
		// 参数校验
		if (guid == null || guid.length() <= 0 || talkId == null
				|| talkId.length() <= 0 || messageList == null) {
			return false;
		}

		// 变量创建
		boolean bRes = false;
		
		// 遍历
		for (int i = 0; i < messageList.size(); i++) {
			// 空校验
			MessageInfo tmpMi = messageList.get(i);
			if (tmpMi == null || tmpMi.getItemGuid() == null) {
				Log.d(TAG, "tmpMi is null or item guid is null. index="+i+",tmpMi="+tmpMi);
				continue;
			}
			
			// 更新
			if (guid.equals(tmpMi.getItemGuid())) {
				messageList.get(i).setTalkId(talkId);
				Log.d(TAG, "SetTalkId success.");
				bRes = true;
			}

		}
		
		// 返回参数
		return bRes;
	}
	
	/**
	 * Returns null for invalid arguments, "" when nothing matches, and otherwise the talk id of
	 * the last matching entry, because the loop never breaks.
	 */
	public static String getTalkId(
			ArrayList<MessageInfo> messageList, String guid) {
		Log.d(TAG, "## getTalkId itemGuid=" + guid + ",messageList=" + messageList);
		// 参数校验
		if (guid == null || guid.length() <= 0 || messageList == null) {
			return null;
		}

		// 变量创建
		String strTalkID = "";
		
		Log.d(TAG, "SetTalkId guid=" + guid);
		// 参数校验
		if (guid == null || guid.length() <= 0 || messageList == null) {
			return strTalkID;
		}

		// 遍历
		for (int i = 0; i < messageList.size(); i++) {
			// 空校验
			MessageInfo tmpMi = messageList.get(i);
			if (tmpMi == null || tmpMi.getItemGuid() == null) {
				Log.d(TAG, "tmpMi is null or item guid is null. index=" + i);
				continue;
			}
			
			// 更新
			if (guid.equals(tmpMi.getItemGuid())) {
				strTalkID = messageList.get(i).getTalkId();
				Log.d(TAG, "SetTalkId success.");
			}

		}
		
		// 返回参数
		return strTalkID;
	}
	
	/**
	 * Returns the last entry whose item GUID matches, or null if none matches or the arguments are
	 * invalid.
	 */
	public static MessageInfo FindMessageInfo(ArrayList<MessageInfo> messageList, String strItemID) {
		Log.d(TAG, "## FindMessageInfo itemGuid=" + strItemID + ",messageList=" + messageList);
		
		// 参数校验
		if (strItemID == null || strItemID.length() <= 0 || messageList == null) {
			return null;
		}

		// 遍历，返回最后一个匹配项
		MessageInfo foundMi = null;
		for (int i = 0; i < messageList.size(); i++) {			
			// 空校验
			MessageInfo tmpMi = messageList.get(i);
			if (tmpMi == null || tmpMi.getItemGuid() == null) {
				Log.d(TAG, "tmpMi is null or item guid is null. index=" + i);
				continue;
			}
			
			if(strItemID.equals(tmpMi.getItemGuid())) {
				foundMi = messageList.get(i);
			}
		}
		
		return foundMi;
	}
	
	// 在有序的列表中找到talkid对应的itemguid
	public static String FindItemGuidByTalkId(ArrayList<MessageInfo> lstMessages, String talkId) {
		// 参数校验
		if (talkId == null || talkId.length() <= 0 || lstMessages == null) {
			return "";
		}
		
		String strItemGuid = "";
		
		// Unlike getTalkId, this returns on the first match. The result is "" when nothing
		// matches.
		for(int i=0; i<lstMessages.size(); ++i) {
			if(lstMessages.get(i) != null && talkId.equals(lstMessages.get(i).getTalkId())) {
				strItemGuid = lstMessages.get(i).getItemGuid();
				Log.d(TAG, "## FindItemGuidByTalkId itemGuid=" + strItemGuid);
				return strItemGuid;
			}
		}
		
		return strItemGuid;
	}

	/**
	 * Removes only the first entry with a matching talk id. The immediate return after remove
	 * keeps the shifted indices from being read.
	 */
	public static void DeleteByTalkId(
			ArrayList<MessageInfo> lstMessages, String talkId) {
		// 参数校验
		if (talkId == null || talkId.length() <= 0 || lstMessages == null) {
			return;
		}
		
		for(int i=0; i<lstMessages.size(); ++i) {
			if(lstMessages.get(i) != null && talkId.equals(lstMessages.get(i).getTalkId())) {
				Log.d(TAG, "## DeleteByTalkId success, itemGuid=" + lstMessages.get(i).getItemGuid() + ", talkId=" + talkId);
				lstMessages.remove(i);
				return;
			}
		}
	}

	/**
	 * Returns the first entry with a matching talk id; entries whose talk id is null never match,
	 * because equals is called on talkId.
	 */
	public static MessageInfo FindMessageInfoByTalkId(
			ArrayList<MessageInfo> messageList, String talkId) {
		Log.d(TAG, "FindMessageInfoByTalkId talkId=" + talkId);
		
		// 参数校验
		if (talkId == null || talkId.length() == 0 || messageList == null) {
			return null;
		}

		// 遍历
		for (int i = 0; i < messageList.size(); i++) {
			// 空校验
			MessageInfo tmpMi = messageList.get(i);
			if (tmpMi == null) {
				continue;
			}
			
			// 更新
			if (talkId.equals(tmpMi.getTalkId())) {
				Log.d(TAG, "## FindMessageInfoByTalkId talkId=" + talkId);
				return tmpMi;
			}

		}
		
		// 返回参数
		return null;
	}
	

	public static Image FindMessageInfoByUrl(ArrayList<Image> messageList, String url) {
		Log.d(TAG, "FindMessageInfoByUrl url=" + url);
		// 参数校验
		if (url == null || url.length() == 0 || messageList == null) {
			return null;
		}

		// 遍历
		for (int i = 0; i < messageList.size(); i++) {
			// 空校验
			Image tmpMi = messageList.get(i);
			if (tmpMi == null || tmpMi.url == null) {
				continue;
			}
			
			// 更新
			if (url.equals(tmpMi.url) || tmpMi.url.equals("file://"+url)) {
				Log.d(TAG, "## FindMessageInfoByUrl url=" + url);
				return tmpMi;
			}

		}
		
		// 返回参数
		return null;
	}
	
	/**
	 * Logs each non-null entry; the list and each entry's timestamp must be non-null.
	 */
	public static void PrintfMsgList(ArrayList<MessageInfo> messageList) {
		for(int i=0; i<messageList.size(); ++i) {
			MessageInfo tmpMi = messageList.get(i);
			if(tmpMi != null) {
				Log.d(TAG, "PrintfMsgList i="+i+", createTime="+tmpMi.getTimestamp().toString()+", talkid="+tmpMi.getTalkId()+", url="+tmpMi.getSmallUrl());
			}
		}
	}
	
	/**
	 * Logs each non-null image; the list and each image's timestamp must be non-null.
	 */
	public static void PrintfImgList(ArrayList<Image> messageList) {
		for(int i=0; i<messageList.size(); ++i) {
			Image tmpMi = messageList.get(i);
			if(tmpMi != null) {
				Log.d(TAG, "PrintfImgList i="+i+", createTime="+tmpMi.timestamp.toString()+", url="+tmpMi.smallUrl);
			}
		}
	}

	/**
	 * Input holds room records separated by tabs, each record's fields separated by the literal
	 * "^$^", with field 0 giving the room type. Number parsing and array indexing are not guarded
	 * here, so malformed records throw out of this method.
	 */
	public static List<ChatRoomInfo> parseRoomList(Context context, String strRoomList, Bundle budMsg) {
		List<ChatRoomInfo> ChatRoomList = new ArrayList<ChatRoomInfo>();

		// 非空判断
		if (strRoomList == null || strRoomList.equals("")) {
			return ChatRoomList;
		}
		
		String[] roomAry = strRoomList.split("\t");
		String[] roomInfoAry = null;

		// Splitting a string made only of tabs yields zero elements, so this check is reached.
		if (roomAry.length > 0) {
			ChatRoomList = new ArrayList<ChatRoomInfo>(roomAry.length);
		} else {
			return ChatRoomList;
		}

		// 遍历room info
		for (int i = 0; i < roomAry.length; i++) {
			// 按"\^$\^"进行分割
			String strRoomInfo = roomAry[i];
			// "^" and "$" are regex metacharacters, so they are escaped to split on the literal
			// three-character delimiter.
			roomInfoAry = strRoomInfo.split("\\^\\$\\^");
			
			// 新建room info
			ChatRoomInfo roomInfo = new ChatRoomInfo();
			
			int roomType = Integer.parseInt(roomInfoAry[0]);
			
			// 3个房间类型的返回结果都不一样
			// 聊天室
			if(roomType == ChatRoomInfo.ROOM_ROOM) {
				roomInfo.setChatId(roomInfoAry[1]);
				roomInfo.setSubject(roomInfoAry[2]);
				roomInfo.setOwner(roomInfoAry[3]);
				roomInfo.setUserCount(Integer.parseInt(roomInfoAry[4]));
				roomInfo.setStatus(Integer.parseInt(roomInfoAry[5]));
				roomInfo.setLeatestMsgTime(TimeUtils.ConverToDate(roomInfoAry[6]));
				// The last speaker's nick name replaces the raw id only when a non-empty nick name
				// is found.
				String strRole = Chat.getNickName(context, roomInfoAry[7]);
				if(!com.dalrolor.mcommon.util.StringUtil.isEmpty(strRole)) {
					roomInfoAry[7] = strRole;
				}
				roomInfo.setLeatestRole(roomInfoAry[7]);
				// 未读消息大于99的话显示99
				int nCount = Integer.parseInt(roomInfoAry[8]);
				// Caps the unread badge; for example 150 becomes 99, and 42 stays 42.
				nCount = nCount > 99 ? 99 : nCount;
				roomInfo.setUnreadCount(nCount);
				roomInfo.setType(ChatRoomInfo.ROOM_ROOM);

				// 扩展字段1 - 群id
				roomInfo.setCreateBy(Integer.parseInt(roomInfoAry[9]));
				// 扩展字段2 - 头像
				roomInfo.setIcon(roomInfoAry[10]);
				// 扩展字段3 - 管理员
				roomInfo.setRank(Integer.parseInt(roomInfoAry[11]));
				// The Bundle value for "lastTalk-<chatId>" has the form "type^$^text"; only the
				// type is required, and the text is set when present.
				String strKey = "lastTalk-" + roomInfo.getChatId();
				String strLastTalk = (String) budMsg.get(strKey);
				if(com.dalrolor.mcommon.util.StringUtil.isNotEmpty(strLastTalk)) {
					String[] tempArr = strLastTalk.split("\\^\\$\\^");
					if(tempArr.length > 0) {
						roomInfo.setLeatestMsgType(Integer.parseInt(tempArr[0]));
						if(tempArr.length > 1) {
							roomInfo.setLeatestMsg(tempArr[1]);
						}
					}
				}
			}
			// 二人群
			else if(roomType == ChatRoomInfo.ROOM_PRIVATE) {
				// Private rooms use fields 1–4: user id, time, unread count and an optional icon.
				// The subject shows the nick name when one is found, otherwise the user id.
				String userId= roomInfoAry[1];
				roomInfo.setUserId(roomInfoAry[1]);
				String strRole = Chat.getNickName(context, roomInfoAry[1]);
				if(!com.dalrolor.mcommon.util.StringUtil.isEmpty(strRole)) {
					userId = strRole;
				}
				roomInfo.setSubject(userId);
				roomInfo.setLeatestMsgTime(TimeUtils.ConverToDate(roomInfoAry[2]));
				// 未读消息大于99的话显示99
				int nCount = Integer.parseInt(roomInfoAry[3]);
				nCount = nCount > 99 ? 99 : nCount;
				roomInfo.setUnreadCount(nCount);
				roomInfo.setType(ChatRoomInfo.ROOM_PRIVATE);
				// 扩展字段 - 头像
				if(roomInfoAry.length > 4) {
					roomInfo.setIcon(roomInfoAry[4]);
				}
				
				// 获取最后一条消息
				String strKey = "lastTalk-" + roomInfo.getUserId();
				String strLastTalk = (String) budMsg.get(strKey);
				if(!StringUtil.isNullOrEmpty(strLastTalk)) {
					String[] tempArr = strLastTalk.split("\\^\\$\\^");
					if(tempArr.length > 0) {
						// For private rooms the latest speaker is always the peer's user id.
						roomInfo.setLeatestRole(roomInfo.getUserId());
						roomInfo.setLeatestMsgType(Integer.parseInt(tempArr[0]));
						if(tempArr.length > 1) {
							roomInfo.setLeatestMsg(tempArr[1]);
						}
					}
				}
			}
			// 系统消息
			else if(roomType == ChatRoomInfo.ROOM_SYSINFO) {
				// System rooms use fields 1–5: chat id, subject, unread count, time and an
				// optional last sender.
				roomInfo.setChatId(roomInfoAry[1]);
				roomInfo.setSubject(roomInfoAry[2]);
				// 未读消息大于99的话显示99
				int nCount = Integer.parseInt(roomInfoAry[3]);
				// Since nCount > 99 already implies nCount > 0, this caps at 99 like the other
				// branches.
				nCount = nCount > 99 && nCount > 0? 99 : nCount;
				roomInfo.setUnreadCount(nCount);
				// 时间
				roomInfo.setLeatestMsgTime(TimeUtils.ConverToDate(roomInfoAry[4]));
				// 扩展字段 - 最后一个发送人
				if(roomInfoAry.length > 5) {
					roomInfo.setUserId(roomInfoAry[5]);
				}
				roomInfo.setType(ChatRoomInfo.ROOM_SYSINFO);
				
				// 获取最后一条消息
				String strKey = "lastTalk-0";
				String strLastTalk = (String) budMsg.get(strKey);
				if(com.dalrolor.mcommon.util.StringUtil.isNotEmpty(strLastTalk)) {
					String[] tempArr = strLastTalk.split("\\^\\$\\^");
					if(tempArr.length > 0) {
						roomInfo.setLeatestRole(roomInfo.getUserId());
						roomInfo.setLeatestMsgType(Integer.parseInt(tempArr[0]));
						if(tempArr.length > 1) {
							roomInfo.setLeatestMsg(tempArr[1]);
						}
					}
				}
			}

			// Records with any other room type are still added, as an empty ChatRoomInfo.
			ChatRoomList.add(roomInfo);
		}

		return ChatRoomList;	
	}
	
	/**
	 * Reads the "list" JSON array of objects with username, iconUrl and nickName, keyed by
	 * username, so a repeated username keeps the later entry. Returns null if the array itself
	 * fails to parse, or a partial map if a later entry fails.
	 */
	public static HashMap<String, CSInfo> ParseCsInfo(Bundle msg) {
		HashMap<String, CSInfo> tmpArray = null;
		try {
			// 获取消息1
			String strMsg = msg.getString("list");
			JSONArray jaResult = (JSONArray) new JSONTokener(strMsg).nextValue();
			
			tmpArray = new HashMap<String, CSInfo>();
			for (int i = 0; i < jaResult.length(); i++) {
				JSONObject jo = jaResult.getJSONObject(i);
				
				// 新建
				CSInfo csInfo = new CSInfo();
				csInfo.username = jo.getString("username");
				csInfo.iconUrl = jo.getString("iconUrl");
				csInfo.nickName = jo.getString("nickName");
				tmpArray.put(csInfo.username, csInfo);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}

		return tmpArray;
	}

	/**
	 * Returns "" for null or empty input, unparsable JSON or a missing "cs_username".
	 */
	public static String getCsUserIdFromExternInfo(String extraInfo) {
		String csUserId = "";
		
		if(extraInfo != null && extraInfo.length() != 0) {
			try {
				JSONObject tmpJo = new JSONObject(extraInfo);
				csUserId = tmpJo.optString("cs_username");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			Log.d(TAG, "getCsUserIdFromExternInfo key="+csUserId+",extra="+extraInfo);
		}
		
		return csUserId;
	}
	
	/**
	 * Returns null only for null or empty input; otherwise a TopicInfo is always returned, with ""
	 * or 0 for missing keys. Each helper call parses extraInfo again.
	 */
	public static TopicInfo getTopicInfoFromExtraInfo(String extraInfo) {
		TopicInfo ti = null;
		if(extraInfo != null && extraInfo.length() != 0) {
			try {
				ti = new TopicInfo();
				ti.topicurl = MessageInfoUtil.getJsonValue(extraInfo, "topicurl");
				ti.webheight = MessageInfoUtil.getJsonInt(extraInfo, "webheight", 0);
				ti.mcuid = MessageInfoUtil.getJsonValue(extraInfo, "mcuid");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			Log.d(TAG, "getTopicInfoFromExtraInfo ti="+ti+",extra="+extraInfo);
		}
		
		return ti;
	}

	/**
	 * Returns extraInfo unchanged when ti is null or the static TopicInfo.isSend flag is set.
	 * Otherwise it writes topicurl and webheight, and mcuid only when non-empty, so an existing
	 * mcuid survives an empty one.
	 */
	public static String insertTopicInfo(String extraInfo, TopicInfo ti) {
		if(ti == null) {
			return extraInfo;
		}
		
		if(TopicInfo.isSend) {
			return extraInfo;
		}
		
		// Only null takes the new-object path; an empty string goes to the parse branch, fails,
		// and is returned as "".
		if(extraInfo == null) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("topicurl", ti.topicurl);
				jo.put("webheight", ti.webheight);
				if(ti.mcuid != null && ti.mcuid.length() > 0)
					jo.put("mcuid", ti.mcuid);
				extraInfo = jo.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				JSONObject jo = new JSONObject(extraInfo);
				jo.put("topicurl", ti.topicurl);
				jo.put("webheight", ti.webheight);
				if(ti.mcuid != null && ti.mcuid.length() > 0)
					jo.put("mcuid", ti.mcuid);
				extraInfo = jo.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "insertTopicInfo extra="+extraInfo+", h="+ti.webheight+", url="+ti.topicurl);
		return extraInfo;
	}
}
