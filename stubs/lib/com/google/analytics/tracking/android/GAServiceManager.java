/*
 * Stand-in, not the library: Google Analytics v3's dispatcher (see GoogleAnalytics). Called
 * members only; nothing is dispatched.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();
    private int dispatchPeriod;

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void setLocalDispatchPeriod(int seconds) {
        this.dispatchPeriod = seconds;
    }
}
