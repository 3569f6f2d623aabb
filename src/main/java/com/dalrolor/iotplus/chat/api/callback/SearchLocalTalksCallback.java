package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SearchLocalTalksCallback extends AbstractCallback {
	void searchLocalTalksCallback(int code, String msg, Bundle data);
}
