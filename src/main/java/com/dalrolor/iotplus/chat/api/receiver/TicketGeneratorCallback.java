/*
 * Returns a ticket string for an app key and user id, given a Context.
 */
package com.dalrolor.iotplus.chat.api.receiver;

import android.content.Context;

public interface TicketGeneratorCallback {
	String getTicket(Context context, String appKey, String userId);
}
