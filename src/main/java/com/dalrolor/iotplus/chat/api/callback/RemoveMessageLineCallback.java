package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface RemoveMessageLineCallback extends AbstractCallback {
	void removeMessageLineCallback(int code, String msg, Bundle data);
}
