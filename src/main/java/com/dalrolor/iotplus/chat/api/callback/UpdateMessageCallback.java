package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface UpdateMessageCallback extends AbstractCallback {
	void updateMessageCallback(int code, String msg, Bundle data);
}
