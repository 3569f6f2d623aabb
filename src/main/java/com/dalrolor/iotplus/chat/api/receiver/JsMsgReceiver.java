/*
 * Receives a message string together with a Bundle of extra data.
 */
package com.dalrolor.iotplus.chat.api.receiver;

import android.os.Bundle;

public interface JsMsgReceiver {
	void jsMsgReceiver(String msg,Bundle data);
}
