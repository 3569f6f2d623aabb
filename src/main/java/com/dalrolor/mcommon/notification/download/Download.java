package com.dalrolor.mcommon.notification.download;

import android.app.Activity;
import android.content.Intent;
import android.webkit.URLUtil;

import com.dalrolor.mcommon.util.PackageHelper;

/**
 * Hands a link (e.g. a web page's download) to DownloadService, which fetches it with a
 * notification.
 */
public class Download {

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, DownloadService.class);
        intent.putExtra(DownloadService.KEY_TITLE, title);
        intent.putExtra(DownloadService.KEY_URL, url);
        intent.putExtra(DownloadService.KEY_SAVE_NAME, URLUtil.guessFileName(url, null, null));
        intent.putExtra(DownloadService.KEY_LOGO, PackageHelper.getAppIconId(activity));
        activity.startService(intent);
    }
}
