package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface GetUserStatusByChatRoomCallback extends AbstractCallback {
	void getUserStatusByChatRoomCallback(int code, String msg, Bundle data);
}
