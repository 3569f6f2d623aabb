/*
 * Stand-in for the Weex SDK (not served here): base of the native modules. The instance that
 * created the module sets mWXSDKInstance and hands on the page's activity results.
 */
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
