package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface LoginCallback extends AbstractCallback {
	void loginCallback(int code, String msg, Bundle data);
}
