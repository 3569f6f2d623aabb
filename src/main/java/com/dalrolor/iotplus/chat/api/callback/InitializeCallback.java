package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface InitializeCallback extends AbstractCallback {
	void initializeCallback(int code, String msg, Bundle data);
}
