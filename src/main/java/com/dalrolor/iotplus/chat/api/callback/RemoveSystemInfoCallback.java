package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface RemoveSystemInfoCallback extends AbstractCallback {
	void removeSystemInfoCallback(int code, String msg, Bundle data);
}
