/*
 * Singleton that installs itself as GHomeWXPayActivity's listener while a payment runs: handle()
 * registers it and destroy() removes it, and both lifecycle hooks do nothing.
 */
package com.dalrolor.ghome.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.ghome.sdk.common.GHomeActivityListener;
import com.dalrolor.ghome.sdk.common.GHomeWXPayActivity;

public class GHomeWXPayHandler implements GHomeActivityListener {
    private Activity activity;

    /**
     * The holder defers creation until getInstance first touches it, and class initialization
     * makes that happen once.
     */
    private static class GHomeWXPayHandlerHolder {
        static final GHomeWXPayHandler INSTANCE = new GHomeWXPayHandler();
    }

    private GHomeWXPayHandler() {
    }

    public static GHomeWXPayHandler getInstance() {
        return GHomeWXPayHandlerHolder.INSTANCE;
    }

    public void handle() {
        GHomeWXPayActivity.setWXPayListener(this);
    }

    public void destroy() {
        GHomeWXPayActivity.destroyListener();
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {

    }

}
