package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SetTimeLineFlagCallback extends AbstractCallback {
	void setTimeLineFlagCallback(int code, String msg, Bundle data);
}
