package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Ticket for logging in to another app of the same account.
 */
public interface my_crossAppTicketCallback {
	void callback(int code, String msg, Map<String, String> data);
}
