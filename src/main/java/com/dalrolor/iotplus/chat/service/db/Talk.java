package com.dalrolor.iotplus.chat.service.db;

import android.database.Cursor;

/**
 * One row of the talk table: a private message sent or received.
 */
public class Talk {
	/**
	 * The order must match the indices read by the Cursor constructor.
	 */
	public static String[] queryFields = new String[] { "talkid", "appid", "areaid", "u_from", "u_to", "chatid",
			"messagetype", "message", "createtime", "receivetime", "readflag", "touserinchat", "topicurl",
			"extraInfo", "failed", "audioreadflag" };

	public String talkId;
	public int appId;
	public int areaId;
	public String from;
	public String to;
	public String chatId;
	public int messageType;
	public String message;
	public String createTime;
	public String receiveTime;
	public int readFlag;
	public String toUserInChat;
	public String topicUrl;
	public String extraInfo;
	public int failed;
	public int audioReadFlag;

	public Talk() {
	}

	public Talk(Cursor c) {
		this.talkId = c.getString(0);
		this.appId = c.getInt(1);
		this.areaId = c.getInt(2);
		this.from = c.getString(3);
		this.to = c.getString(4);
		this.chatId = c.getString(5);
		this.messageType = c.getInt(6);
		this.message = c.getString(7);
		this.createTime = c.getString(8);
		this.receiveTime = c.getString(9);
		this.readFlag = c.getInt(10);
		this.toUserInChat = c.getString(11);
		this.topicUrl = c.getString(12);
		this.extraInfo = c.getString(13);
		this.failed = c.getInt(14);
		this.audioReadFlag = c.getInt(15);
	}
}
