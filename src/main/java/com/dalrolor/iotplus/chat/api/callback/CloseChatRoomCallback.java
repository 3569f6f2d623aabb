package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface CloseChatRoomCallback extends AbstractCallback {
	void closeChatRoomCallback(int code, String msg, Bundle data);
}
