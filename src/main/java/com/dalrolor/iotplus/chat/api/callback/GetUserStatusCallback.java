package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface GetUserStatusCallback extends AbstractCallback {
	void getUserStatusCallback(int code, String msg, Bundle data);
}
