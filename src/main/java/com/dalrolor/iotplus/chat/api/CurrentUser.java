package com.dalrolor.iotplus.chat.api;

/**
 * The logged-in chat user as the SDK hands it out (a copy; see InternalCurrentUser.toUser).
 */
public class CurrentUser {
	public String appId;
	public String areaId;
	public String userId;
	public String nickName;
	public String iconUrl;
	public String userData;
	public String lvl;
}
