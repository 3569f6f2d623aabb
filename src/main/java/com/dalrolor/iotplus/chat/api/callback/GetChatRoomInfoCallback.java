package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface GetChatRoomInfoCallback extends AbstractCallback {
	void getChatRoomInfoCallback(int code, String msg, Bundle data);
}
