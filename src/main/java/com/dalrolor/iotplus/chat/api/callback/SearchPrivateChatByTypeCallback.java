package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SearchPrivateChatByTypeCallback extends AbstractCallback {
	void searchPrivateChatByTypeCallback(int code, String msg, Bundle data);
}
