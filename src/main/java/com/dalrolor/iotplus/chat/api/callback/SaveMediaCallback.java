package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SaveMediaCallback extends AbstractCallback {
	void saveMediaCallback(int code, String msg, Bundle data);
}
