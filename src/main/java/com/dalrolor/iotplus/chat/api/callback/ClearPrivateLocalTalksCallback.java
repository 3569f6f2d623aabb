package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface ClearPrivateLocalTalksCallback extends AbstractCallback {
	void clearPrivateLocalTalksCallback(int code, String msg, Bundle data);
}
