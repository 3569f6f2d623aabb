package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Ticket for another app: 0 with "ticket" in the map.
 */
public interface GetTicketCallback {
	void callback(int code, String msg, Map<String, String> data);
}
