/*
 * Everything a view model may ask of its page. This covers navigation by event name with optional
 * data and reply callback, web URLs, finishing with or without a result map, a cache and SMS
 * observers, plus loading and login from the parent interfaces. PageController is one
 * implementation.
 */
package com.dalrolor.iot.business.devices.Interface;

import android.app.Activity;
import android.content.Context;

import com.dalrolor.mcommon.util.SmsHelper;

import java.util.Map;

public interface IPage extends ILoading, ILogin {

    void setActivity(Activity activity);

    void replaceFragment(String fragmentTAG);

    void go(String actionName);

    void go(String actionName, Object data, ICallback callback);

    void finish();

    void finish(Map<String, Object> resultMap);

    Context getApplicationContext();

    void goUrl(String actionUrl);

    ICache getCache();

    void openSmsObserver(SmsHelper callback);

    void closeSmsObserver(SmsHelper callback);
}
