/*
 * Forwards a click to onNoFastClick only if more than one second has passed since the last
 * accepted click; refused clicks do not reset the timer.
 */
package com.dalrolor.iot.common.listener;

import android.view.View;

public abstract class NoFastClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        if (! isFastClick()) {
            onNoFastClick(v);
        }
    }

    public boolean isFastClick(){
        long curr = System.currentTimeMillis();
        long diff = curr - lastClickTime;
        // A negative gap, from the clock moving back, is accepted so clicks are not blocked.
        if (diff < 0 || diff > 1000) {
            lastClickTime = curr;
            return false;
        }
        return true;
    }

    public abstract void onNoFastClick(View v);
}
