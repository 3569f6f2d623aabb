package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface UpdateExtraInfoCallback extends AbstractCallback {
	void updateExtraInfoCallback(int code, String msg, Bundle data);
}
