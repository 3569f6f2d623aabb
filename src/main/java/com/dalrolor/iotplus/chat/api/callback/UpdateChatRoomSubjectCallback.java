package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface UpdateChatRoomSubjectCallback extends AbstractCallback {
	void updateChatRoomSubjectCallback(int code, String msg, Bundle data);
}
