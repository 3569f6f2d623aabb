/*
 * Scans QR codes with a ZBar camera view and acts on the opttype query parameter of the scanned
 * text. "addfriend" resolves the qrcodeid parameter to a user id and opens that user's card.
 * "adddevices", and any other value except "sharewifi" (a missing one included), checks the
 * session login and opens the add-device page. The camera starts in onResume and stops in onPause,
 * and after each result the preview resumes two seconds later.
 */
package com.dalrolor.iot.Scaner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.iot.business.devices.Interface.RequestCode;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.util.UrlParseUtil;
import com.dalrolor.iot.mcu.udp.UdpBroadcastUtil;
import com.dalrolor.iot.model.response.userIdResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.service.ServiceWifiApi;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.StringUtil;

import java.util.Map;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScannerActivity extends BaseScannerActivity implements ZBarScannerView.ResultHandler {
    private final String TAG = "ScannerActivity";
    private ZBarScannerView mScannerView;
    private String codeid;
    private boolean mHasPermission;
    private IPage page;
    private String urlPage;
    private Map<String, String> urlParams;

    public static void go(Activity activity, IPage fromPage) {
        Intent intent = new Intent();
        intent.setClass(activity, ScannerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_simple_scanner);
        setupToolbar();
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        // The scanner view is created here, before onResume and onPause use it.
        contentFrame.addView(mScannerView = new ZBarScannerView(this));
        ServiceWifiApi.instance().init();
        if (!ServiceWifiApi.instance().checkPermission(this)) {
            ServiceWifiApi.instance().requestPermission(this);
        }
        mScannerView.setSquareViewFinder(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set on each resume before the camera starts, so scans reach handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // This is posted before any early return below, so the preview resumes 2000 ms later on
        // every path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerView.resumeCameraPreview(ScannerActivity.this);
            }
        }, 2000);
        urlPage = UrlParseUtil.UrlPage(rawResult.getContents());

        urlParams = UrlParseUtil.URLRequest(rawResult.getContents());
        String opttype = urlParams.get("opttype");
        L.d(TAG, "opttype=" + opttype);
        // A null opttype skips both named branches and falls through to the last one.
        if (opttype != null && opttype.equals("addfriend")) {
            NetworkServiceApi.qrcodeidtouserid(this, urlParams.get("qrcodeid"),
                    new GReqCallback<userIdResponse>() {
                        @Override
                        protected void onSuccess(userIdResponse val) {
                            codeid = val.userid;
                            // An empty or missing user id opens nothing.
                            if (codeid == null || codeid.length() == 0) return;
                            MyCardFragment.go(ScannerActivity.this, codeid);
                        }
                    });
        } else if (opttype != null && opttype.equals("adddevices")) {
            final String opttype2 = urlParams.get("model");

            // An empty page part of the scanned text ends this path before the login check.
            if (urlPage == null || urlPage.length() == 0) return;

            // App.IsChinese() picks the toast's language: 0 gives the simplified Chinese text, 2
            // the traditional, and any other value English.
            if (Session.loginStatus == null || StringUtil.isEmpty(Session.loginStatus.userId)) {
                if(App.IsChinese() == 0)
                    App.showToast("登录已失效，请重新登录.");
                else if(App.IsChinese() == 2)
                    App.showToast("登錄已失效，請重新登錄.");
                else
                    App.showToast("Invalid login! Please log in again!");
                return;
            }

            try {
                // The user id is set as the broadcast username before the page opens with request
                // code ADD_DEVICE_RESULT; any exception is printed and dropped.
                UdpBroadcastUtil.setUsername(Session.loginStatus.userId);
                L.d(TAG, "initView userid=" + Session.loginStatus.userId);
                WXPageActivity.go(this, "https://iot-host.example/vue/devices/adddevice.js", "", RequestCode.ADD_DEVICE_RESULT);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else if (opttype == null || !opttype.equals("sharewifi")) {
            if (Session.loginStatus == null || StringUtil.isEmpty(Session.loginStatus.userId)) {
                if(App.IsChinese() == 0)
                    App.showToast("登录已失效，请重新登录.");
                else if(App.IsChinese() == 2)
                    App.showToast("登錄已失效，請重新登錄.");
                else
                    App.showToast("Invalid login! Please log in again!");
                return;
            }
            try {
                UdpBroadcastUtil.setUsername(Session.loginStatus.userId);
                WXPageActivity.go(this, "https://iot-host.example/vue/devices/adddevice.js", "", RequestCode.ADD_DEVICE_RESULT);
            }catch (Exception ex)
            {ex.printStackTrace();}
        }
    }
}
