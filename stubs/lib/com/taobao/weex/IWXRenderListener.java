/*
 * Stand-in for the Weex SDK (not served here): told when a page's view is made or fails.
 */
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
