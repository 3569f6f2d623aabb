package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface ExitChatRoomCallback extends AbstractCallback {
	void exitChatRoomCallback(int code, String msg, Bundle data);
}
