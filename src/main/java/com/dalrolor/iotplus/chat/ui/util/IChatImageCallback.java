package com.dalrolor.iotplus.chat.ui.util;

import android.os.Bundle;

/**
 * An image upload's result, with its progress in percent on the way.
 */
public interface IChatImageCallback extends IChatRoomCallback {
	void onProgressUpdate(Integer progress, Bundle data);
}
