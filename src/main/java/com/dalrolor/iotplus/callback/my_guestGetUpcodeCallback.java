package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Upcode for sending an SMS upstream; 0 with "upcode" in the map.
 */
public interface my_guestGetUpcodeCallback {
	void callback(int code, String msg, Map<String, String> data);
}
