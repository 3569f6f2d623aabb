package com.dalrolor.iotplus.chat.ui.entity;
import com.dalrolor.iotplus.chat.ui.api.Chat;

import java.util.Date;

/**
 * One row of the chat lists: a room, a private chat or the system messages (type).
 */
public class ChatRoomInfo {
	public static final int ROOM_ROOM = 1;
	public static final int ROOM_PRIVATE = 2;
	public static final int ROOM_SYSINFO = 3;
	public static final int ROOM_LOBBY = 4;

	/** createBy of a room the system made, not a user. */
	public static final int CREATE_BY_SYSTEM = 1;

	/** allowType: anyone may enter, or entering needs the owner's approval. */
	public static final int ALLOW_FREE = 0;
	public static final int ALLOW_APLLY = 1;

	private String chatId;
	private String subject;
	private String owner;
	private int userCount;
	private int status;
	private Date leatestMsgTime;
	private String leatestRole;
	private String leatestMsg;
	private int leatestMsgType;
	private int unreadCount;
	private int type;
	private int createBy;
	private String icon;
	private int rank;
	private String userId;
	private String description;
	private int maxUser;
	private int allowType;

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getLeatestMsgTime() {
		return leatestMsgTime;
	}

	public void setLeatestMsgTime(Date leatestMsgTime) {
		this.leatestMsgTime = leatestMsgTime;
	}

	public String getLeatestRole() {
		return leatestRole;
	}

	public void setLeatestRole(String leatestRole) {
		this.leatestRole = leatestRole;
	}

	public String getLeatestMsg() {
		return leatestMsg;
	}

	public void setLeatestMsg(String leatestMsg) {
		this.leatestMsg = leatestMsg;
	}

	public int getLeatestMsgType() {
		return leatestMsgType;
	}

	public void setLeatestMsgType(int leatestMsgType) {
		this.leatestMsgType = leatestMsgType;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCreateBy() {
		return createBy;
	}

	public void setCreateBy(int createBy) {
		this.createBy = createBy;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMaxUser() {
		return maxUser;
	}

	public void setMaxUser(int maxUser) {
		this.maxUser = maxUser;
	}

	public int getAllowType() {
		return allowType;
	}

	public void setAllowType(int allowType) {
		this.allowType = allowType;
	}

	/** Whether the current user owns this room. */
	public boolean isMyRoom() {
		return owner != null && Chat.getCurrentUser() != null && owner.equals(Chat.getCurrentUser().userId);
	}
}
