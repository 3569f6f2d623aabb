package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface AddUsersToChatRoomCallback extends AbstractCallback {
	void addUsersToChatRoomCallback(int code, String msg, Bundle data);
}
