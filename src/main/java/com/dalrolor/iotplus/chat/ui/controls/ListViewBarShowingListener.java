/*
 * Told by the bar controller just before a show or hide animation starts.
 */
package com.dalrolor.iotplus.chat.ui.controls;

public interface ListViewBarShowingListener {
    public void onBarHide();
    public void onBarShow();
}
