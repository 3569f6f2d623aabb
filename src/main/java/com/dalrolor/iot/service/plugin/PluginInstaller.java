/*
 * Declares static install and uninstall entry points for a plugin, keyed by package name, with
 * install also taking an APK path.
 */
package com.dalrolor.iot.service.plugin;

public class PluginInstaller {

    public static void install(String packageName, String apkPath) {
    }

    public static void unInstall(String packageName) {
    }
}
