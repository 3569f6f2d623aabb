package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SearchSystemInfoCallback extends AbstractCallback {
	void searchSystemInfoCallback(int code, String msg, Bundle data);
}
