package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface GetThumbNailCallback extends AbstractCallback {
	void getThumbNailCallback(int code, String msg, Bundle data);
}
