package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface QueryTopicInfoCallback extends AbstractCallback {
	void queryTopicInfoCallback(int code, String msg, Bundle data);
}
