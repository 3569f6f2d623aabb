package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SearchPrivateChatListCallback extends AbstractCallback {
	void searchPrivateChatListCallback(int code, String msg, Bundle data);
}
