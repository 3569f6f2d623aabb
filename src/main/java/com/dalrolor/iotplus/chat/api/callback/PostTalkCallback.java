package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface PostTalkCallback extends AbstractCallback {
	void postTalkCallback(int code, String msg, Bundle data);
}
