package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface TalkCallback extends AbstractCallback {
	void talkCallback(int code, String msg, Bundle data);
}
