package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Raw reply of a one-step (SMS) login poll.
 */
public interface my_oneStepLoginCallback {
	void callback(Map<?, ?> result);
}
