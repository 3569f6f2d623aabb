package com.dalrolor.iotplus.chat.ui.util;

import android.os.Bundle;

/**
 * The chat screens' view of one SDK result: success with its data, or failure with code and
 * message.
 */
public interface IChatRoomCallback {
	void onSuccess(Bundle data);

	void onFail(int code, String msg, Bundle data);
}
