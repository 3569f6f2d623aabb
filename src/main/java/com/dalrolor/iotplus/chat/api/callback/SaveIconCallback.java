package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SaveIconCallback extends AbstractCallback {
	void saveIconCallback(int code, String msg, Bundle data);
}
