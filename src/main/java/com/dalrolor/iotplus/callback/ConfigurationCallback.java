package com.dalrolor.iotplus.callback;

/**
 * Configuration text handed back by the server (client config, areas, products, update url).
 */
public interface ConfigurationCallback {
	void callback(int code, String msg, String data);
}
