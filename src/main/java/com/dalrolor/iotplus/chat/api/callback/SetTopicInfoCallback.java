package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SetTopicInfoCallback extends AbstractCallback {
	void setTopicInfoCallback(int code, String msg, Bundle data);
}
