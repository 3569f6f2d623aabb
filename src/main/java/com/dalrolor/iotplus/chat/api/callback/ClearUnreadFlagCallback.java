package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface ClearUnreadFlagCallback extends AbstractCallback {
	void clearUnreadFlagCallback(int code, String msg, Bundle data);
}
