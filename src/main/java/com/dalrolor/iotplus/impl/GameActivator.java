/*
 * Registers a device once per install. On a call before success it sends device details and an
 * IMEI-based activation request, and on success it records a flag in SharedPreferences. activate
 * lazily opens the "gamelive" preferences and returns at once if "active" is already true.
 * Otherwise it posts the device info as signed JSON and then requests the activation URI. When
 * that response's data is "1", mHandler writes active=true on the main thread. Until then, every
 * call repeats both requests.
 */
package com.dalrolor.iotplus.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrolor.iotplus.api.impl.network.GLRequest;
import com.dalrolor.iotplus.api.impl.network.GLRequestExecutor;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.iotplus.network.RequestConstant;
import com.dalrolor.iotplus.util.IMEIUtil;
import com.dalrolor.iotplus.util.PhoneInfoUtil;
import com.dalrolor.iotplus.util.SignUtil;
import com.dalrolor.iotplus.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GameActivator {

	private static final int ACTIVATE_SUCCESS = 0;
	/**
	 * Static, shared across calls. activate sets it before sending any request, so it is ready
	 * when mHandler receives the success message.
	 */
	private static SharedPreferences.Editor editor;
	
	private static SharedPreferences preferences;
	
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ACTIVATE_SUCCESS:
            	editor.putBoolean("active", true);
       	    	// commit writes synchronously on the main thread before the handler returns.
       	    	editor.commit();
                break;
            }
        }
    };
	
	
	public static void activate(Activity context){
		if(preferences==null||editor==null){
			preferences = context.getSharedPreferences("gamelive",Context.MODE_PRIVATE);
			editor = preferences.edit();
		}
		boolean isActive = preferences.getBoolean("active", false);
		if(isActive) return;
		
		// 激活操作
		Map<String,String> data = PhoneInfoUtil.getInfo(context);

		// Stays empty if building the JSON throws, and the device-info request is then skipped.
		String dJson = "";
		try {
			JSONObject objJson = new JSONObject();
			String model = data.get("model");
			// Each missing key becomes "", so all eleven fields are always present in the JSON.
			objJson.put("model", "" + (model == null ? "" : model));
			String version = data.get("version");
			objJson.put("systemVersion", "" + (version == null ? "" : version));
			String merchant = data.get("operator");
			objJson.put("merchant", "" + (merchant == null ? "" : merchant));
			String cpu = data.get("cpu");
			objJson.put("cpu", "" + (cpu == null ? "" : cpu));
			String deviceId = data.get("deviceid");
			objJson.put("deviceId", "" + (deviceId == null ? "" : deviceId));
			String storage = data.get("sdmaxmemory");
			objJson.put("storage", "" + (storage == null ? "" : storage));
			String ram = data.get("ram");
			objJson.put("ram", "" + (ram == null ? "" : ram));
			String metrics = data.get("metrics");
			objJson.put("metrics", "" + (metrics == null ? "" : metrics));
			String phoneNumber = data.get("phonemum");
			objJson.put("phoneNumber", "" + (phoneNumber == null ? "" : phoneNumber));
			String mac = data.get("mac");
			objJson.put("mac", "" + (mac == null ? "" : mac));
			String ipAddress = data.get("ip");
			objJson.put("ipAddress", "" + (ipAddress == null ? "" : ipAddress));
			
			dJson = objJson.toString();
		} catch (Exception e) {

		}
		if (!StringUtils.isNull(dJson)) {
			LogDebugger.info("getMobileDatas dJson ", dJson);
			List<NameValuePair> params = new ArrayList<NameValuePair>(1);
			params.add(new BasicNameValuePair("type", "android"));
			params.add(new BasicNameValuePair("data", "" + dJson));
			// The signature covers exactly the JSON string sent as data, with "android" as the
			// second argument, matching the type parameter.
			String sign = SignUtil.sign(dJson, "android");
			params.add(new BasicNameValuePair("sign", "" + sign));
			GLRequest request = new GLRequest(RequestConstant.getMobileDatas(), "post", params);
			// Sent without a response handler, so its outcome does not affect the active flag.
			GLRequestExecutor.doAsync(request);
		}
		
		String imei = IMEIUtil.getImei(context);
		
		String signImei = SignUtil.sign(imei);
		
		// This request runs independently of the device-info post; neither waits for the other.
		GLRequest request = new GLRequest(RequestConstant.getActivateUri(imei, signImei)) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				String resultContent = (String)map.get("data");
				// Only an exact "1" counts. Any other answer leaves the flag false, so the next
				// activate tries again.
				if("1".equals(resultContent)){
					mHandler.sendMessage(mHandler.obtainMessage(ACTIVATE_SUCCESS));
				}
			}
		};
		GLRequestExecutor.doAsync(request);
	}
	
}
