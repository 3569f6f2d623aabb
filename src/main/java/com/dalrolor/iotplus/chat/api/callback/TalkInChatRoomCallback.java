package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface TalkInChatRoomCallback extends AbstractCallback {
	void talkInChatRoomCallback(int code, String msg, Bundle data);
}
