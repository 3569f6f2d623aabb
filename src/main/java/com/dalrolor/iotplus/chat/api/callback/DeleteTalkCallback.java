package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface DeleteTalkCallback extends AbstractCallback {
	void deleteTalkCallback(int code, String msg, Bundle data);
}
