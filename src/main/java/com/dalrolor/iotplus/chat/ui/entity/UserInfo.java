package com.dalrolor.iotplus.chat.ui.entity;
import com.dalrolor.iotplus.chat.ui.api.Chat;

/**
 * A member of a chat room as the member screens show it.
 */
public class UserInfo {
	private String userId;
	private String status;
	private String iconUrl;
	private String level;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public boolean isMe() {
		return userId != null && Chat.getCurrentUser() != null && userId.equals(Chat.getCurrentUser().userId);
	}
}
