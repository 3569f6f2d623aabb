package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface GetUnreadCountCallback extends AbstractCallback {
	void getUnreadCountCallback(int code, String msg, Bundle data);
}
