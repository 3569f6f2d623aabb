package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface SetAudioReadFlagCallback extends AbstractCallback {
	void setAudioReadFlagCallback(int code, String msg, Bundle data);
}
