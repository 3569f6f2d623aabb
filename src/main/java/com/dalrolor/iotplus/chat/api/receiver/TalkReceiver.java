package com.dalrolor.iotplus.chat.api.receiver;

import android.os.Bundle;

/**
 * Notified once per received talk; time arrives as a string and is not parsed here.
 */
public interface TalkReceiver {
	void talkReceived(String msgId, String fromUserId, String toUserId, int talkType, String time, String content,Bundle data);
}
