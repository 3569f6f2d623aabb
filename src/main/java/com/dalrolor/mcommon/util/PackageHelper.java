package com.dalrolor.mcommon.util;

import android.content.Context;

/**
 * 应用包信息.
 */
public class PackageHelper {

    /**
     * The drawable id of the application's icon (the manifest's android:icon), 0 when none.
     */
    public static int getAppIconId(Context context) {
        return context.getApplicationInfo().icon;
    }
}
