/*
 * Stand-in for the Weex SDK (not served here; its JS engine is native code). It keeps the
 * registered native modules by name; each page instance makes its own copies of them.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {
    static final Map<String, Class<? extends WXModule>> MODULES = new LinkedHashMap<>();
    private static Application application;

    public static void initialize(Application app) {
        application = app;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        if (moduleName == null || moduleClass == null) {
            return false;
        }
        synchronized (MODULES) {
            MODULES.put(moduleName, moduleClass);
        }
        return true;
    }
}
