/*
 * Callback that receives the bridge's JavaScript events, except "back".
 */
package com.dalrolor.iotplus.chat.ui.controls;

public interface WebViewJsListener {
    void onJsEvent(String event);
}
