/*
 * Carries one row of the privateuser table: peer id, creation and update times, level, last
 * message type and text, and unread count, with type always "2". queryFields lists the columns in
 * the order the Cursor constructor reads them. A cursor must be queried with exactly that
 * projection so that indexes 0 to 6 land in the right fields.
 */
package com.dalrolor.iotplus.chat.service.db;

import android.database.Cursor;

public class PrivateTalkUser {
	public static String [] queryFields = new String[]{"userid","createtime","updatetime","lvl","messagetype","message","unreadcount"};
	
	public PrivateTalkUser(String userId, String createtime, String updatetime,String lvl,int messagetype,String message,int unreadcount){
		InitParams();
		this.userId = userId;
		this.createTime = createtime;
		this.updateTime = updatetime;
		this.lvl = lvl;
		this.messagetype = messagetype;
		this.message = message;
		this.unreadcount = unreadcount;
	}
	public PrivateTalkUser(Cursor c){
		InitParams();
		this.userId = c.getString(0);
		this.createTime = c.getString(1);
		this.updateTime = c.getString(2);
		this.lvl = c.getString(3);
		this.messagetype = c.getInt(4);
		this.message = c.getString(5);
		this.unreadcount = c.getInt(6);
	}
	
	/**
	 * Both constructors call this first, so type is set before any field is filled.
	 */
	private void InitParams(){
		type = "2";
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("userId=").append(userId).append(",");
		sb.append("createTime=").append(createTime).append(",");
		sb.append("updateTime=").append(updateTime).append(",");
		sb.append("lvl=").append(lvl).append(",");
		sb.append("messagetype=").append(messagetype).append(",");
		sb.append("message=").append(message).append(",");
		sb.append("unreadcount=").append(unreadcount).append(",");
		return sb.toString();
	}
	
	public String userId;
	
	public String createTime;
	
	public String updateTime;
	
	public String type;
	
	public String lvl;
	
	public String message;
	
	public int messagetype;
	
	public int unreadcount; // 会话未读消息数
}
