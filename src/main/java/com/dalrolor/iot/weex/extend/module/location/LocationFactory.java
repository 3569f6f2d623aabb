/*
 * Builds a new DefaultLocation for the given Weex instance on every call, with nothing cached or
 * shared between calls.
 */
package com.dalrolor.iot.weex.extend.module.location;

import com.taobao.weex.WXSDKInstance;

public class LocationFactory {

    public static ILocatable getLocationProvider(WXSDKInstance instance) {
        return new DefaultLocation(instance);
    }

}
