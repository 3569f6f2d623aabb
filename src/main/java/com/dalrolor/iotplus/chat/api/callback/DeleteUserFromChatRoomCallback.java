package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface DeleteUserFromChatRoomCallback extends AbstractCallback {
	void deleteUserFromChatRoomCallback(int code, String msg, Bundle data);
}
