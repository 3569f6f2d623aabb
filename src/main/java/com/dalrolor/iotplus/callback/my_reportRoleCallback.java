package com.dalrolor.iotplus.callback;

import java.util.Map;

/**
 * Result of reporting a game role.
 */
public interface my_reportRoleCallback {
	void callback(int code, String msg, Map<String, String> data);
}
