package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface GetMediaCallback extends AbstractCallback {
	void getMediaCallback(int code, String msg, Bundle data);
}
