package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface OpenCallback extends AbstractCallback {
	void openCallback(int code, String msg, Bundle data);
}
