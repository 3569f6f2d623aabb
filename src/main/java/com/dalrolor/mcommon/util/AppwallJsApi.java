package com.dalrolor.mcommon.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalrolor.mcommon.notification.download.Download;

/**
 * The "appwall" bridge of app promotion pages: the page asks whether an app is installed,
 * opens it, or downloads its installer with a notification.
 */
public class AppwallJsApi {
    private final Activity activity;

    /**
     * webView is the page's view, into which the caller adds this bridge.
     */
    public AppwallJsApi(Activity activity, WebView webView) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean isInstalled(String packageName) {
        return packageName != null
                && activity.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Starts the app; false when it isn't installed.
     */
    @JavascriptInterface
    public boolean open(String packageName) {
        if (packageName == null) {
            return false;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    @JavascriptInterface
    public void download(String title, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        Download.start(activity, title == null ? String.valueOf(activity.getTitle()) : title, url);
    }
}
