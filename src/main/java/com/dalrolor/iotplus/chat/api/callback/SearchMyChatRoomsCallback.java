package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SearchMyChatRoomsCallback extends AbstractCallback {
	void searchMyChatRoomsCallback(int code, String msg, Bundle data);
}
