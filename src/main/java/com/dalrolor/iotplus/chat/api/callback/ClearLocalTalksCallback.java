package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface ClearLocalTalksCallback extends AbstractCallback {
	void clearLocalTalksCallback(int code, String msg, Bundle data);
}
