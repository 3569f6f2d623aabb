package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Result of the handshake: code "0" once the session key and token are set.
 */
public interface my_handshakeCallback {
	void callback(Map<?, ?> result);
}
