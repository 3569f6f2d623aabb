package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface CreateChatRoomCallback extends AbstractCallback {
	void createChatRoomCallback(int code, String msg, Bundle data);
}
