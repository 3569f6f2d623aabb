package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface GetUserInfoByChatRoomCallback extends AbstractCallback {
	void getUserInfoByChatRoomCallback(int code, String msg, Bundle data);
}
