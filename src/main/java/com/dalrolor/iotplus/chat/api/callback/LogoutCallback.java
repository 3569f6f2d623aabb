package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface LogoutCallback extends AbstractCallback {
	void logoutCallback(int code, String msg, Bundle data);
}
