package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SearchTalkHistoryInServerCallback extends AbstractCallback {
	void searchTalkHistoryInServerCallback(int code, String msg, Bundle data);
}
