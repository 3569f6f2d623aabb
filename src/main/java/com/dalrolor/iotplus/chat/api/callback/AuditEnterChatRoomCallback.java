package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface AuditEnterChatRoomCallback extends AbstractCallback {
	void auditEnterChatRoomCallback(int code, String msg, Bundle data);
}
