/*
 * Frame layout that adds no behaviour of its own and only passes its context to the Weex frame
 * layout.
 */
package com.dalrolor.iot.weex.extend.view;

import android.content.Context;

import com.taobao.weex.ui.view.WXFrameLayout;

public class WXMaskView extends WXFrameLayout {

    public WXMaskView(Context context) {
        super(context);
    }
}
