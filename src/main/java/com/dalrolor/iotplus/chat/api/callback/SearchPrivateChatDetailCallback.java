package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SearchPrivateChatDetailCallback extends AbstractCallback {
	void searchPrivateChatDetailCallback(int code, String msg, Bundle data);
}
