package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface QueryAllCs4AppCallback extends AbstractCallback {
	void queryAllCs4AppCallback(int code, String msg, Bundle data);
}
