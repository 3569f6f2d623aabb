/*
 * Holds one conversation list entry; a new one starts with no unread messages, level 0 and message
 * type 1.
 */
package com.dalrolor.iotplus.chat.service.db;

public class AllChatInfo {
	public String userId; // 用户id
	public String lastMessage; // 最后一条消息
	public String type;
	public int lastMessageType;
	public int unreadCount; // 未读消息条数
	public int lvl; // 用户的等级
	public String updateTime; // 消息的更新时间
	
	public AllChatInfo(){
		unreadCount=0;
		lvl=0;
		lastMessageType=1;
	}
}
