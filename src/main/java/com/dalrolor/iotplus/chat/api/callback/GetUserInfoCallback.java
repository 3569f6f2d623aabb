package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface GetUserInfoCallback extends AbstractCallback {
	void getUserInfoCallback(int code, String msg, Bundle data);
}
