/*
 * Provides static entry points for an external app identified by one fixed package name. install
 * and unInstall forward to PluginInstaller, with install passing an assets path for the app's APK.
 * startDeviceListAndResult launches that package's main activity for a result.
 */
package com.dalrolor.iot.service;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalrolor.iot.service.plugin.PluginInstaller;

public class JiZhiYunApi {
    private static final String PackageName = "com.xpg.wifidemo";

    public static void install() {
        PluginInstaller.install(PackageName, "assets://" + PackageName + "/ApkIDE_01.apk");
    }

    public static void unInstall() {
        PluginInstaller.unInstall(PackageName);
    }

    private static Intent createIntent() {
        return new Intent();
    }

    public static void startDeviceList(Activity activity) {

    }

    public static void startDeviceListAndResult(Activity activity, int requestCode) {
        PackageManager manager = activity.getPackageManager();
        // The package manager builds the launch intent, and the result returns to the calling
        // activity's onActivityResult with requestCode.
        Intent intent = manager.getLaunchIntentForPackage(PackageName);
        activity.startActivityForResult(intent, requestCode);
    }
}
