package com.dalrolor.iotplus.chat.api.receiver;

import android.os.Bundle;

/**
 * Notified once per received talk; createTime arrives as a string and is not parsed here.
 */
public interface TalkReceiver {
	void talkReceived(String talkId, String fromUserId, String chatId, int messageType, String message, String createTime, Bundle data);
}
