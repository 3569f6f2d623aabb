package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface UpdateUserInfoCallback extends AbstractCallback {
	void updateUserInfoCallback(int code, String msg, Bundle data);
}
