package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SearchAllChatListCallback extends AbstractCallback {
	void searchAllChatListCallback(int code, String msg, Bundle data);
}
