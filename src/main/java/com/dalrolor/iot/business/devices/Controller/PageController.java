/*
 * Routes page events from the device screens' view models to screen launches, a server call or an
 * outside handler. The one-argument go opens a fixed Weex page for each known event name, each
 * launch passing its own request code. The three-argument go does one of three things: it reads
 * the page URL and extra JSON from a Bundle, runs a scene on the server, or passes the event on to
 * the EventCallback. That EventCallback is set through the constructor or setCallback. An Activity
 * must be set, by constructor or setActivity, before go or goUrl runs, since the launches,
 * vibration and toast string all use it.
 */
package com.dalrolor.iot.business.devices.Controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.business.devices.Interface.EventCallback;
import com.dalrolor.iot.business.devices.Interface.ICache;
import com.dalrolor.iot.business.devices.Interface.ICallback;
import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.iot.business.devices.Interface.LoginCallback;
import com.dalrolor.iot.business.devices.Interface.PageName;
import com.dalrolor.iot.business.devices.Interface.RequestCode;
import com.dalrolor.iot.common.activity.WebViewActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.VibratorUtil;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.mcommon.util.SmsHelper;

import java.util.Map;

public class PageController implements IPage {

    private final String TAG = "PageController";

    /**
     * Activity that every launch, vibration and toast string comes from; it stays null until the
     * constructor or setActivity supplies it.
     */
    private Activity _activity;
    /**
     * Receives the events this controller does not handle itself: group selection, device delete,
     * status switch, and the notice sent after a scene runs successfully.
     */
    private EventCallback _callback;

    /**
     * Leaves both fields null, so setActivity and setCallback must be called before any event
     * arrives.
     */
    public PageController() {
    }

    public PageController(Activity activity, EventCallback callback) {
        this._callback = callback;
        this._activity = activity;
    }

    @Override
    public void setActivity(Activity activity) {
        this._activity = activity;
    }

    public void setCallback(EventCallback callback) {
        this._callback = callback;
    }

    @Override
    public void go(String event) {
        if (PageName.OPEN_ADD_DEVICE.equals(event)) {
            String weexUrl = "http://smart.example/vue/devices/adddevice.js";
            WXPageActivity.go(_activity, weexUrl, "", RequestCode.ADD_DEVICE_RESULT);
        } else if (PageName.OPEN_SCENE_SETTING.equals(event)) {
            String weexUrl = "http://smart.example/vue/scene/scene.js";
            WXPageActivity.go(_activity, weexUrl, "", RequestCode.ADD_SCENE_RESULT);
        } else if (PageName.OPEN_GROUP_MANAGER.equals(event)) {
            String weexUrl = "http://smart.example/vue/groups/groupmanager.js";
            WXPageActivity.go(_activity, weexUrl, "", RequestCode.DEVICE_ITEM_RESULT);
        } else if (PageName.OPEN_VIRTUAL_SETTING.equals(event)) {
            String weexUrl = "http://smart.example/vue/virtual/virtual.js";
            WXPageActivity.go(_activity, weexUrl, "", RequestCode.DEVICE_ITEM_RESULT);
        } else if (PageName.OPEN_IR_DEVICES.equals(event)) {
            String weexUrl = "http://smart.example/vue/devices/irdevices/selectirtype.js";
            WXPageActivity.go(_activity, weexUrl, "", RequestCode.DEVICE_ITEM_RESULT);
        } else if (PageName.OPEN_AUTOMATION_SETTING.equals(event)) {
            String weexUrl = "http://smart.example/vue/automation/automations.js";
            WXPageActivity.go(_activity, weexUrl, "", RequestCode.DEVICE_ITEM_RESULT);
        } else if (PageName.HELP_CLICK.equals(event)) {
            String weexUrl = "http://smart.example/vue/help/devices/devicehelp.js";
            WXPageActivity.go(_activity, weexUrl, "", RequestCode.DEVICE_ITEM_RESULT);
        }
    }

    @Override
    public void go(String event, Object data, ICallback callback) {
        //场景配置
        if (PageName.OPEN_SCENE_SETTING.equals(event) && data != null) {
            // A missing key yields null from getString, so a Bundle without extra_info launches
            // the page with a null extra.
            Bundle bundle = (Bundle) data;
            String url = bundle.getString("OPEN_URL");
            String extra = bundle.getString("extra_info");
            WXPageActivity.go(_activity, url, extra, RequestCode.ADD_SCENE_RESULT);
        } else if (PageName.OPEN_DEVICE_SETTING.equals(event) && data != null) {
            Bundle bundle = (Bundle) data;
            String url = bundle.getString("OPEN_URL");
            String extra = bundle.getString("extra_info");
            WXPageActivity.go(_activity, url, extra, RequestCode.ADD_DEVICE_RESULT);
        } else if (PageName.OPEN_DEVICE_SETTING.equals(event) && data != null) {
            Bundle bundle = (Bundle) data;
            String url = bundle.getString("OPEN_URL");
            String extra = bundle.getString("extra_info");
            WXPageActivity.go(_activity, url, extra, RequestCode.ADD_SCENE_RESULT);
        } else if (PageName.SELECT_GROUP_CLICK.equals(event)) {
            // Without an outside handler the selection is dropped; otherwise the Bundle and the
            // caller's callback are passed on unchanged.
            if (_callback == null) return;
            _callback.go(event, data != null ? (Bundle) data : null, callback);
        } else if (PageName.EXCUTE_SCENE_CLICK.equals(event)) {
            // data must be a Bundle carrying SCENE_ID; that id is what the server's execute-scene
            // request receives.
            Bundle bundle = (Bundle) data;
            String sceneId = bundle.getString("SCENE_ID");
            NetworkServiceApi.excutescene(_activity, sceneId, new GReqCallback<Void>() {
                @Override
                protected void onSuccess(Void result) {
                    // On success the device vibrates for 200 ms, shows the done string, then
                    // notifies the outside handler with the same event name and no data or
                    // callback.
                    VibratorUtil.Vibrate(_activity, 200L);
                    App.showToast(_activity.getString(R.string.app_done));
                    _callback.go(PageName.EXCUTE_SCENE_CLICK, null, null);
                }

                @Override
                public void onFailure(ServiceException e) {
                    // Failure keeps the base class handling first, then gives the same 200 ms
                    // vibration and shows the server's return message instead of the done string.
                    super.onFailure(e);
                    VibratorUtil.Vibrate(_activity, 200L);
                    App.showToast(e.getReturnMessage());
                }
            });
        } else if (PageName.DELETE_DEVICE_CLICK.equals(event)) {
            // Delete and status switch carry no data here; only the event name and the caller's
            // callback are forwarded, and any data passed in is discarded.
            _callback.go(event, null, callback);
        } else if (PageName.STATUS_SWITCH_CLICK.equals(event)) {
            _callback.go(event, null, callback);
        }
    }

    @Override
    public void replaceFragment(String fragmentTAG) {

    }

    @Override
    public void finish() {

    }

    @Override
    public void finish(Map<String, Object> resultMap) {

    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public void login(LoginCallback callback) {

    }

    @Override
    public Context getApplicationContext() {
        return null;
    }

    @Override
    public void goUrl(String actionUrl) {
        // Opens actionUrl in WebViewActivity with an empty second argument; BannerViewModel uses
        // this for banners whose open type is 0.
        WebViewActivity.go(_activity, "", actionUrl);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public ICache getCache() {
        return null;
    }

    @Override
    public void openSmsObserver(SmsHelper callback) {

    }

    @Override
    public void closeSmsObserver(SmsHelper callback) {

    }
}
