package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SearchChatRoomsCallback extends AbstractCallback {
	void searchChatRoomsCallback(int code, String msg, Bundle data);
}
