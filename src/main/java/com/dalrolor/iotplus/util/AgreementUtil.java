/*
 * Manages the user agreement: chooses its download URL and file name, decides from a stored
 * version string whether it needs refreshing, downloads it into the app's files directory, and
 * shows a bundled copy in a WebView. docheckthirdappurl rewrites the static Config.AGREEMENT_URL
 * and Config.agreement_filename when the stored third-app key is "thinkone". Each other method
 * calls it first, so they read matching values.
 */
package com.dalrolor.iotplus.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.api.impl.network.GLDownloadRequest;
import com.dalrolor.iotplus.api.impl.network.GLRequestExecutor;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.mcommon.file.FileUtil;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;

import java.util.Map;

public class AgreementUtil {
    /**
     * Always returns true. For any key other than "thinkone", including the "none" default, Config
     * is left as it is.
     */
    public static boolean docheckthirdappurl(Activity myact)
    {
        String thirdapp = SharedPreferencesUtil.getSharedPreferencesValue(myact, "KEY_THIRD_APP", "none");
        if("thinkone".equals(thirdapp)){
            Config.agreement_filename = thirdapp + "_Agreement.html";
            // An IsChinese() result of 0 selects the Chinese page; any other value selects the
            // English one.
            if ((GamePlus.IsChinese() == 0))
                Config.AGREEMENT_URL = "http://www.vendor.example/thirdapp/" + thirdapp + "/android/agreement.html";
            else
                Config.AGREEMENT_URL = "http://www.vendor.example/thirdapp/" + thirdapp + "/android/agreementen.html";
        }
        return true;
    }


    /**
     * Returns true on first run or when now_agreement_version is higher. Every return path stores
     * the new version first, so a second call with the same value returns false.
     */
    public static boolean isAgreementNeedUpdate(Activity myact, String now_agreement_version){

        docheckthirdappurl(myact);

        String old_agreement_version = SharedPreferencesUtil.getSharedPreferencesValue(myact, "agreement_version", "");
        if(old_agreement_version.length() == 0){
            SharedPreferencesUtil.setSharedPreferences(myact, "agreement_version", now_agreement_version);
            return true;
        }

        // Parts are compared as integers up to the shorter length. Old "1.9" and now "1.10" gives
        // 1 = 1, then 10 > 9, so true; old "1.2" and now "1.2.1" stay equal over two parts, so
        // false. A non-numeric part makes Integer.valueOf throw NumberFormatException.
        String[] sList = now_agreement_version.split("\\.");
        int length_1 = sList.length;

        sList = old_agreement_version.split("\\.");
        int length = length_1<sList.length?length_1:sList.length;
        int i = 0;

        for(i = 0; i< length; i++)
        {
            if(Integer.valueOf(now_agreement_version.split("\\.")[i]).equals(Integer.valueOf(old_agreement_version.split("\\.")[i])))
            {
                // equal part, compare the next one
            }
            else if (Integer.valueOf(now_agreement_version.split("\\.")[i]) > Integer.valueOf(old_agreement_version.split("\\.")[i])){
                SharedPreferencesUtil.setSharedPreferences(myact, "agreement_version", now_agreement_version);
                return true;
            }
            else {
                SharedPreferencesUtil.setSharedPreferences(myact, "agreement_version", now_agreement_version);
                return false;
            }
        }
        SharedPreferencesUtil.setSharedPreferences(myact, "agreement_version", now_agreement_version);
        return false;
    }

    public static void updateAgreement(Activity myact){
        docheckthirdappurl(myact);
        // The old file is deleted before the asynchronous download starts, so it is absent until
        // the download succeeds; both outcomes are only logged.
        FileUtil.deleteFile(myact.getFileStreamPath(Config.agreement_filename));
        GLRequestExecutor.doAsync(new GLDownloadRequest(Config.AGREEMENT_URL, myact.getFileStreamPath(Config.agreement_filename)) {
            @Override
            protected void onSuccess(int statusCode, Map<?, ?> headers) {
                LogDebugger.println("updateAgreement success!!!!!!!!!!!");
            }

            @Override
            protected void onFailure(int statusCode, Map<?, ?> headers) {
                LogDebugger.println("updateAgreement failure!!!!!!!!!!!");
            }
        });
    }

    /**
     * Loads a bundled asset chosen by IsChinese(): 0 gives agreement.html, 2 gives
     * agreementfan.html, and any other value gives agreementen.html. The downloaded file is not
     * read here.
     */
    public static void invokeWebView(final Activity myact, WebView webView){
        docheckthirdappurl(myact);
        //加载需要显示的网页
        if ((GamePlus.IsChinese() == 0))
            webView.loadUrl("file:///android_asset/agreement.html");
        else if((GamePlus.IsChinese() == 2))
            webView.loadUrl("file:///android_asset/agreementfan.html");
        else
            webView.loadUrl("file:///android_asset/agreementen.html");

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads started from the page are handed to an app-market activity through an
                // ACTION_VIEW intent for the same URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_APP_MARKET);
                intent.setData(Uri.parse(url));
                myact.startActivity(intent);
            }
        });


    }
}
