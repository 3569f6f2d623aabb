package com.dalrolor.iot.weex.extend.module.location;

import com.taobao.weex.WXSDKInstance;

/**
 * The position source of a Weex page.
 */
public class DefaultLocation implements ILocatable {
    private final WXSDKInstance mWXSDKInstance;

    public DefaultLocation(WXSDKInstance instance) {
        this.mWXSDKInstance = instance;
    }
}
