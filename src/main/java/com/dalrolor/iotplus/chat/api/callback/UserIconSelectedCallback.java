package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface UserIconSelectedCallback extends AbstractCallback {
	void userIconSelectedCallback(int code, String msg, Bundle data);
}
