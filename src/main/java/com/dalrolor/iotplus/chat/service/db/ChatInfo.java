/*
 * Builds an AllChatInfo from a cursor row laid out as user id, unread count, last message, message
 * type and update time, and marks the entry with type "2".
 */
package com.dalrolor.iotplus.chat.service.db;

import android.database.Cursor;

public class ChatInfo {
	public AllChatInfo info = null;
	
	public ChatInfo(){
	}
	
	public ChatInfo(Cursor c){
		info = new AllChatInfo();
		try {
			info.userId = c.getString(0);
			// A null id or the literal text "null" becomes an empty id.
			if(info.userId ==null || info.userId.equals("null"))
			{
				info.userId="";
			}
			info.unreadCount=c.getInt(1);
			// For a "system_message" row, lastMessage stays null and lastMessageType keeps its
			// default of 1.
			if(!"system_message".equals(c.getString(2))){
				info.lastMessage = c.getString(2);
				info.lastMessageType = c.getInt(3);
			}
			info.type = "2";
			info.updateTime = c.getString(4);
		}catch(Exception e){
			e.printStackTrace();
			info = null;
		}
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		if(info==null)
			return sb.toString();
		sb.append("userId=").append(info.userId).append(",");
		sb.append("unreadCount=").append(info.unreadCount).append(",");
		sb.append("lastMessage=").append(info.lastMessage).append(",");
		sb.append("lastMessageType=").append(info.lastMessageType).append(",");
		sb.append("updateTime=").append(info.updateTime).append(",");
		return sb.toString();
	}
	
}
