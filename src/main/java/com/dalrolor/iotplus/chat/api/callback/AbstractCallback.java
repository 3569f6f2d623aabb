package com.dalrolor.iotplus.chat.api.callback;

/**
 * Marker for every chat SDK callback; CallbackUtil dispatches on the concrete interface.
 */
public interface AbstractCallback {
}
