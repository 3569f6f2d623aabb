package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface EnterChatRoomCallback extends AbstractCallback {
	void enterChatRoomCallback(int code, String msg, Bundle data);
}
