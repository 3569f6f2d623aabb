package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface DisableTalkInChatRoomCallback extends AbstractCallback {
	void disableTalkInChatRoomCallback(int code, String msg, Bundle data);
}
