/*
 * Asks the server whether a build newer than the installed version code exists, and reacts to the
 * answer. start builds a GReqCallback and sends the version code through
 * NetworkServiceApi.checkClientVersion. On success, handleUpdateResponse either shows a
 * non-cancelable update dialog or, when no upgrade is needed, optionally shows a toast saying the
 * app is current. The optional Callback runs when the flow ends: right after the no-upgrade
 * branch, or after either dialog button is tapped. App.IsChinese() picks the language of the fixed
 * text: 0 gives simplified Chinese, 2 gives traditional Chinese, and any other value gives
 * English.
 */
package com.dalrolor.iot.business.personal.settings;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.response.CheckClientVersionResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.notification.download.DownloadService;
import com.dalrolor.mcommon.util.VersionUtil;
import com.dalrolor.mcommon.xwidget.OptionDialog;

/**
 * 检查app是否需要更新
 */
public class AppUpdateManager {


    /**
     * showToast controls only the up-to-date toast. showLoading picks the GReqCallback constructor
     * that takes the activity over the no-argument one. callback may be null. Because
     * handleUpdateResponse is reached only from onSuccess, a failed request never invokes callback
     * from this class.
     */
    public static void start(final FragmentActivity activity, final boolean showToast, boolean showLoading, final Callback callback) {
        GReqCallback gReqCallback;
        if (showLoading) {
            gReqCallback = new GReqCallback<CheckClientVersionResponse>(activity) {
                @Override
                protected void onSuccess(CheckClientVersionResponse response) {
                    handleUpdateResponse(activity, response, showToast, callback);
                }
            };
        } else {
            gReqCallback = new GReqCallback<CheckClientVersionResponse>() {
                @Override
                protected void onSuccess(CheckClientVersionResponse response) {
                    handleUpdateResponse(activity, response, showToast, callback);
                }
            };
        }
        // The installed version code is read through the App instance and sent as a decimal
        // string; for example, version code 42 goes out as "42".
        NetworkServiceApi.checkClientVersion(activity, String.valueOf(VersionUtil.getVersionCode(App.getInstance())), gReqCallback);
    }
    /**
     * Only needUpgrade equal to 1 opens the dialog, and 0 or any other value is treated as up to
     * date. In that branch callback fires at once, while in the dialog branch it waits for a
     * button tap.
     */
    private static void handleUpdateResponse(FragmentActivity activity,CheckClientVersionResponse response, boolean showToast, Callback callback) {
        if (response.needUpgrade == 1)// 发现新的版本
        {
            showUpdateAppDialog(activity,response, callback);
        } else // 当前为新版本
        {
            if (showToast) {
                if(App.IsChinese()==0){
                    App.showToast("已是最新版本！");
                }else if(App.IsChinese()==2){
                    App.showToast("已是最新版本！");
                }else{
                    App.showToast("Latest version!");
                }

            }
            if (callback != null)
                callback.callback();
        }
    }
    /**
     * All three branches inflate dialog_prompt3 with cancelable(false) and wire the buttons the
     * same way. Because the dialog can't be dismissed, the user must tap a button, and each button
     * path is what reaches callback. The fixed labels differ by the language chosen from
     * App.IsChinese().
     */
    private static void showUpdateAppDialog(final FragmentActivity activity, final CheckClientVersionResponse result, final Callback callback) {
        if(App.IsChinese()==0){
            OptionDialog.build(activity, R.layout.dialog_prompt3).cancelable(false)
                    .text(R.id.tv_title, "发现新版本"+result.newVersion)
                    .text(R.id.tv_content, result.changeText)
                    .text(R.id.btn_cancel, "稍后更新")
                    .text(R.id.btn_confirm, "立即更新")
                    .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming hands the download to DownloadService, passing the app
                            // name as the title, the server's downloadUrl, a file name and the
                            // launcher icon. The file name is a fixed prefix, then newVersion,
                            // then .apk; for example, newVersion 2.1.0 gives the prefix followed
                            // by 2.1.0.apk. callback runs right after the service is started,
                            // without waiting for the download.
                            Intent intent = new Intent(activity,
                                    DownloadService.class);
                            intent.putExtra("KEY_TITLE", activity.getString(R.string.app_name));
                            intent.putExtra("KEY_URL", result.downloadUrl);
                            intent.putExtra("KEY_SAVE_NAME", "vendorapp-" + result.newVersion + ".apk");

                            intent.putExtra("KEY_LOGO", R.drawable.ic_launcher);
                            activity.startService(intent);
                            if (callback != null)
                                callback.callback();
                        }
                    })
                    .onClickListener(R.id.btn_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining starts no download and only runs callback. The check
                            // happens again only when start is called again.
                            if (callback != null)
                                callback.callback();
                        }
                    })
                    .show();
        }else if(App.IsChinese()==2){
            // Same dialog and button wiring as the branch above, with traditional Chinese labels.
            OptionDialog.build(activity, R.layout.dialog_prompt3).cancelable(false)
                    .text(R.id.tv_title, "發現新版本"+result.newVersion)
                    .text(R.id.tv_content, result.changeText)
                    .text(R.id.btn_cancel, "稍後更新")
                    .text(R.id.btn_confirm, "立即更新")
                    .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,
                                    DownloadService.class);
                            intent.putExtra("KEY_TITLE", activity.getString(R.string.app_name));
                            intent.putExtra("KEY_URL", result.downloadUrl);
                            intent.putExtra("KEY_SAVE_NAME", "vendorapp-" + result.newVersion + ".apk");

                            intent.putExtra("KEY_LOGO", R.drawable.ic_launcher);
                            activity.startService(intent);
                            if (callback != null)
                                callback.callback();
                        }
                    })
                    .onClickListener(R.id.btn_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null)
                                callback.callback();
                        }
                    })
                    .show();
        }else{
            // Same dialog and button wiring, with English labels, used for every App.IsChinese()
            // value other than 0 and 2.
            OptionDialog.build(activity, R.layout.dialog_prompt3).cancelable(false)
                    .text(R.id.tv_title, "New version:"+result.newVersion)
                    .text(R.id.tv_content, result.changeText)
                    .text(R.id.btn_cancel, "Update later")
                    .text(R.id.btn_confirm, "Right now")
                    .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,
                                    DownloadService.class);
                            intent.putExtra("KEY_TITLE", activity.getString(R.string.app_name));
                            intent.putExtra("KEY_URL", result.downloadUrl);
                            intent.putExtra("KEY_SAVE_NAME", "hjy-" + result.newVersion + ".apk");

                            intent.putExtra("KEY_LOGO", R.drawable.ic_launcher);
                            activity.startService(intent);
                            if (callback != null)
                                callback.callback();
                        }
                    })
                    .onClickListener(R.id.btn_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null)
                                callback.callback();
                        }
                    })
                    .show();
        }
    }
    /**
     * Gives the caller a hook to continue once the update flow ends. It takes no arguments, so the
     * caller can't tell whether the user chose to update, declined, or was already current.
     */
    public interface Callback {
        public void callback();
    }
}
