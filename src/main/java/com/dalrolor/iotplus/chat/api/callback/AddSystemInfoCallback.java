package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface AddSystemInfoCallback extends AbstractCallback {
	void addSystemInfoCallback(int code, String msg, Bundle data);
}
