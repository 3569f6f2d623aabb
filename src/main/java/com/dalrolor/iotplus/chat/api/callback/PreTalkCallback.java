package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface PreTalkCallback extends AbstractCallback {
	void preTalkCallback(int code, String msg, Bundle data);
}
