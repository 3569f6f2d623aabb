/*
 * Stand-in for the Weex SDK (not served here; its JS engine is native code). A page instance:
 * renderByUrl shows a plain view naming the page's URL and runs no JS. It holds one copy of each
 * registered module (so activity results reach them) and keeps the global events fired at it,
 * which a JS page would have received.
 */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.content.Intent;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    private final Context context;
    private final Map<String, WXModule> modules = new LinkedHashMap<>();
    private final List<String> globalEvents = Collections.synchronizedList(new ArrayList<String>());
    private IWXRenderListener renderListener;

    public WXSDKInstance(Context context) {
        this.context = context;
        synchronized (WXSDKEngine.MODULES) {
            for (Map.Entry<String, Class<? extends WXModule>> e : WXSDKEngine.MODULES.entrySet()) {
                try {
                    WXModule module = e.getValue().newInstance();
                    module.mWXSDKInstance = this;
                    modules.put(e.getKey(), module);
                } catch (Exception ex) {
                    Log.e("WXSDKInstance", "module " + e.getKey(), ex);
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    /** Shows the page's URL in a plain view; options and initial data (JSON) go to no JS. */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData) {
        WXFrameLayout frame = new WXFrameLayout(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(url);
        frame.addView(text);
        if (renderListener != null) {
            renderListener.onViewCreated(this, frame);
        }
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        globalEvents.add(eventName + " " + params);
        Log.d("WXSDKInstance", "global event " + eventName + " " + params);
    }

    /** The global events fired at this page, oldest first ("name {params}"). */
    public List<String> getGlobalEvents() {
        return new ArrayList<>(globalEvents);
    }

    /** No JS registers module events here. */
    public boolean checkModuleEventRegistered(String eventName, WXModule module) {
        return false;
    }

    public void fireModuleEvent(String eventName, WXModule module, Map<String, Object> params) {
    }

    public void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
        modules.clear();
        renderListener = null;
    }
}
