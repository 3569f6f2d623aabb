/*
 * Starts and stops audio recording through RecordManager for the JS side. While recording, each
 * value the recorder reports is fired as the global event "AudioLocation" under key "db". start
 * and stop answer the optional JS callback with a resultCode.
 */
package com.dalrolor.iot.weex.extend.module;

import com.dalrolor.iot.common.util.RecordManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXAudioModule extends WXModule
{
    private final String TAG = "WXAudioModule";
    /**
     * Holds at most one recorder; start stops any existing one before replacing it.
     */
    private RecordManager mRecorder = null;

    @JSMethod(uiThread = false)
    public void start(String data, final JSCallback callback) {
        if(mRecorder != null)
            mRecorder.stopRecord();
        mRecorder = new RecordManager();
        RecordManager.AudioCallback cb = new RecordManager.AudioCallback() {
            @Override
            public void callback(int data) {
                Map<String, Object> params = new HashMap<String,Object>();
                params.put("db",data);
                mWXSDKInstance.fireGlobalEventCallback("AudioLocation",params);
            }
        };
        // resultCode is 0 when startRecord returns true and -1 otherwise.
        boolean bRet = mRecorder.startRecord(cb);
        Map<String,Object> params = new HashMap<String,Object>();
        if(bRet)
            params.put("resultCode",0);
        else
            params.put("resultCode",-1);
        if(callback != null)
            callback.invoke(params);
    }

    @JSMethod(uiThread = false)
    public void stop(String data, final JSCallback callback) {
        // With no active recorder, stop invokes no callback at all.
        if(mRecorder == null)
            return;
        mRecorder.stopRecord();
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("resultCode",0);
        if(callback != null)
            callback.invoke(params);
        // Cleared after stopping so a second stop is a no-op.
        mRecorder = null;
    }
}
