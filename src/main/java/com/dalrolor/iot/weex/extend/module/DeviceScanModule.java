/*
 * Drives a device provisioning flow for the JS side. It runs Esptouch smart config on a background
 * thread, then UDP discovery of devices, then repeated server queries asking whether each found
 * device is registered. getWifiInfo fills ssid and bssid, so it must run before start, which reads
 * the password and flags from JSON and arms the timeout timer. Each stage reports through
 * doCallback as a "deviceScanLocation" event whose action is one of the status constants. The
 * volatile isCancel flag is shared by the caller thread, worker threads, timer and network
 * callbacks, and every stage checks it before moving on.
 */
package com.dalrolor.iot.weex.extend.module;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.dalrolor.iot.Scaner.AIScannerActivity;
import com.dalrolor.iot.business.devices.Interface.ResultCode;
import com.dalrolor.iot.business.devices.Module.McuRegistedResponse;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.util.WifiUtil;
import com.dalrolor.iot.mcu.esptouch.EsptouchUtil;
import com.dalrolor.iot.mcu.udp.IOTAddress;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.mcu.udp.UdpBroadcastUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceScanModule extends WXModule
{
	/**
	 * Requested before Android 12 (S), and only when fine location is not yet granted.
	 */
	private static final String[] NEEDED_PERMISSIONS = {
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
			"android.permission-group.NEARBY_DEVICES"
	};
	/**
	 * Requested on Android 12 (S) and later, and only when BLUETOOTH_SCAN is not yet granted.
	 */
	private static final String[] NEEDED_PERMISSIONS_12 = {
			Manifest.permission.BLUETOOTH_CONNECT,
			Manifest.permission.BLUETOOTH_SCAN,
			Manifest.permission.BLUETOOTH_ADVERTISE,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};
	
	private final String TAG = "DeviceScanModule";
	/**
	 * Request code passed with either permission array.
	 */
	private static final int DALROLOR_READ_PHONE_STATE = 100;
	/**
	 * True while a registration query is in flight; StartCheckRegister sends no new query while it
	 * is set, and both callback paths clear it.
	 */
	private volatile boolean ischecking = false;
	/**
	 * Starts true and is cleared only once start has finished setup. It is set again by cancel, a
	 * timeout, any doCallback with an error or cancel, and a confirmed registration.
	 */
	private volatile boolean isCancel = true;
	
	/**
	 * ssid and bssid are filled by getWifiInfo and then used by start, StartSmartConfig and the
	 * password store.
	 */
	private String ssid = "";
	private String bssid = "";
	private String passwd = "";
	/**
	 * isSsidHide and savewifi come from the start JSON; a savewifi of 1 keeps the password and any
	 * other value erases it.
	 */
	private int isSsidHide = 0;
	private int savewifi = 1;
	/**
	 * BSSID of the discovered address currently being checked against the server.
	 */
	private String mcubssid = "";

	/**
	 * Values sent as "action" in events; _status keeps the last one so the timer can tell whether
	 * smart config is still running.
	 */
	public final static int SMART_CONFIGING = 0;
	public final static int SMART_CONFIG_FINISH = 1;
	public final static int UDP_CHECKED_FINISH = 2;
	public final static int REGISTED_CHECKED_FINISH = 3;
	public final static int CANCEL_FINISH = 4;
	public final static int TIMEOUT_FINISH = 5;

	private int _status = SMART_CONFIGING;

	/**
	 * The first timer fires after 30 s. Once smart config has moved on, the timer re-arms once
	 * with 90 s, after which the scan times out whatever its stage.
	 */
	private int MAX_ESP_TIMEOUT = 30 *1000;
	private int MAX_TOTAL_TIMEOUT = 90 * 1000;
	/**
	 * Pause before the second and last UDP discovery attempt when the first finds nothing.
	 */
	private int MAX_UDP_TIMEOUT = 3 * 1000;
	private int INTERAL_TIME = 2000;
	/**
	 * Replaced by each start and by the re-armed timeout; doCallback cancels whichever is current
	 * on an error or cancel.
	 */
	private Timer _timer;
	
	/**
	 * Written by the UDP thread and read by StartCheckRegister.
	 */
	List<IOTAddress> _iotAddrList;
	/**
	 * Created once and reused; startServer is called again on every start.
	 */
	NIOHttpServer _server;

	private final static int PRIVATE_CODE = 1315;

	@JSMethod(uiThread = false)
	public void start(String json)
	{
		L.setLevel(2);
		// Raised first so that an exception during setup leaves it true and the method reports
		// CANCEL_FINISH instead of starting smart config. For example, a missing "isssidhide"
		// makes parseInt throw.
		isCancel = true;
		L.d(TAG, " start DeviceScanModule");

		try {
			if (_server == null)
				_server = new NIOHttpServer();
			_server.startServer();
			// Reset before the timer is armed so the first timeout task sees SMART_CONFIGING until
			// smart config reports.
			_status = SMART_CONFIGING;
			passwd = JsonUtils.getValue(json,"passwd");
			isSsidHide = Integer.parseInt(JsonUtils.getValue(json,"isssidhide"));
			savewifi = Integer.parseInt(JsonUtils.getValue(json, "savewifi"));
			// The password is keyed by the bssid from the last getWifiInfo, so with savewifi 0 the
			// next getWifiInfo returns "".
			if(savewifi == 1)
				saveWifiConfig(bssid,passwd);
			else
				removeWifiConfig(bssid);

			_timer = new Timer();
			_timer.schedule(new RequestTimerTask(), MAX_ESP_TIMEOUT);
			isCancel = false;
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		L.d(TAG, "start ssid=" + this.ssid + ",cancel=" + isCancel);
		if (!isCancel)
			this.StartSmartConfig();
		else {
			_status = CANCEL_FINISH;
			doCallback(CANCEL_FINISH, 0, "");
		}
	}
	
	/**
	 * Fires no event itself; the later stages see the flag and either report CANCEL_FINISH
	 * (listener, register check) or stop silently (UDP thread, timer).
	 */
	@JSMethod(uiThread = false)
	public void cancel()
	{
		EsptouchUtil.getInstance().cancel();
		isCancel = true;
	}
	
	/**
	 * Also runs the GPS and permission check. It stores ssid and bssid for a later start and
	 * returns the saved password for that bssid, or "" if none.
	 */
	@JSMethod(uiThread = false)
	public void getWifiInfo(JSCallback callback)
	{

		openLocationGps();

		Map<String, Object> data = new HashMap<String, Object>();
		ssid = WifiUtil.getWifiConnectedSsid(mWXSDKInstance.getContext());
		bssid = WifiUtil.getWifiConnectedBssid(mWXSDKInstance.getContext());
		data.put("ssid", ssid);
		data.put("bssid", bssid);
		data.put("passwd", getWifiPasswd(bssid));
		callback.invoke(data);
	}

	/**
	 * With GPS on, it requests the SDK-specific permission set if the key permission is missing;
	 * with GPS off, it shows a toast and opens location settings. The context must be an Activity
	 * for the permission request.
	 */
	private void openLocationGps() {
		LocationManager lm = (LocationManager) mWXSDKInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
		boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if(ok) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				int permission = ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.BLUETOOTH_SCAN);
				if(permission != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), NEEDED_PERMISSIONS_12, DALROLOR_READ_PHONE_STATE);
				}
			} else {
				if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), NEEDED_PERMISSIONS, DALROLOR_READ_PHONE_STATE);
				}
			}
		}else {
			Toast.makeText(mWXSDKInstance.getContext(), "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mWXSDKInstance.getContext().startActivity(intent);
		}
	}

	/**
	 * Any reply clears ischecking so the next address can be queried; a reply that arrives after a
	 * cancel is ignored.
	 */
	private GReqCallback _registerCallback = new GReqCallback<McuRegistedResponse>() {
		@Override
		protected void onSuccess(McuRegistedResponse response) {
			L.d(TAG, "IsMcuRegisted->onSuccess result=" +response.isregisted + ", isCancel=" +isCancel);
			ischecking = false;
			if(isCancel)
				return;
			if (response != null && response.isregisted == 1)
			{
				// Raising the flag ends the StartCheckRegister polling loop after this success.
				isCancel = true;
				// For example, mcuid "A1", mcuname "Lamp" and note "x" give
				// {"mcuid":"A1","mcuname":"Lamp","note":"x"}.
				String data = "{" +
						"\"mcuid\":" + "\"" + response.mcuid + "\"," +
						"\"mcuname\":" + "\"" + response.mcuname + "\"," +
						"\"note\":" + "\"" + response.note + "\"" +
						"}";
				_status = REGISTED_CHECKED_FINISH;
				// Result code 0 with REGISTED_CHECKED_FINISH is the only case where doCallback
				// attaches jsondata.
				doCallback(REGISTED_CHECKED_FINISH, 0, data);
			}
		}

		// Fires no event, so polling keeps going and retries on a later pass.
		@Override
		public void onFailure(ServiceException exp) {
			super.onFailure(exp);
			ischecking = false;
			L.d(TAG, "IsMcuRegisted->onFailure result=");
		}
	};
	
	/**
	 * Queries the server for one address at a time. After a full pass it calls itself again while
	 * not cancelled, so polling continues until a registration succeeds, a cancel happens or the
	 * timeout fires. With three addresses, one pass takes about 3 s.
	 */
	private void StartCheckRegister()
	{
		L.d(TAG, "startcheckregister");
		mcubssid = "";
		// An empty list reports REGISTER_CHECKED_ERROR, which raises isCancel through doCallback.
		if(_iotAddrList == null || _iotAddrList.size() == 0){
			_status = REGISTED_CHECKED_FINISH;
			doCallback(REGISTED_CHECKED_FINISH, ResultCode.REGISTER_CHECKED_ERROR, "");
		}
		// Asks the server whether each discovered device has registered, waiting 1 s per address,
		// and checks for a cancel before each wait.
		for(IOTAddress addr : _iotAddrList){
			mcubssid = addr.getBSSID();

			if(isCancel){
				_status = CANCEL_FINISH;
				doCallback(CANCEL_FINISH, 0, "");
				return;
			}
			// When the previous query is still pending, this address gets no query on this pass
			// and is tried again on the next one.
			if (!ischecking) {
				ischecking = true;
				NetworkServiceApi.getdevicedata(mWXSDKInstance.getContext(), mcubssid, _registerCallback);
			}
			try {
				Thread.sleep(1000);
			} catch(Exception exp) {
				exp.printStackTrace();
			} 
		}
		if (!isCancel)
		{
			StartCheckRegister();
		}
	}
	
	// Times out the scan while still in smart config; otherwise re-arms once with the total
	// timeout, and that task times the scan out whatever its stage
	class RequestTimerTask extends TimerTask
	{
		/**
		 * False for the first 30 s task and true for the re-armed total task.
		 */
		private final boolean total;

		RequestTimerTask() {
			this(false);
		}

		RequestTimerTask(boolean total) {
			this.total = total;
		}

		@Override
		public void run() 
		{
			if(isCancel)
				return;
			// For example, if smart config ends at 20 s, the task at 30 s sees a later status and
			// schedules the total task for 30 + 90 = 120 s after start.
			if (_status != SMART_CONFIGING && !total)
			{
				_timer = new Timer();
				_timer.schedule(new RequestTimerTask(true), MAX_TOTAL_TIMEOUT);
				return;
			}
			L.d(TAG, "requestTimerTask begin");
			// The flag is raised before Esptouch is cancelled and the event fires, so other
			// threads stop at their next check.
			isCancel = true;
			EsptouchUtil.getInstance().cancel();
			if(_timer != null)
				_timer.cancel();
			_status = TIMEOUT_FINISH;
			doCallback(TIMEOUT_FINISH, 0, "");
		}
		
	}
	
	/**
	 * Compares each running service's class name with className; returns false for an empty list.
	 */
	public static boolean isServiceExisted(Context context, String className) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList
				= activityManager.getRunningServices(Integer.MAX_VALUE);

		if (!(serviceList.size() > 0)) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for an Activity that is not finishing, a Service found among running services, or any
	 * Application; false for null or any other context.
	 */
	public static boolean isContextExisted(Context context) {
		if (context != null) {
			if (context instanceof Activity) {
				if (!((Activity)context).isFinishing()) {
					return true;
				}
			} else if (context instanceof Service) {
				if (isServiceExisted(context,context.getClass().getName())) {
					return true;
				}
			} else if (context instanceof Application) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A successful result reports SMART_CONFIG_FINISH with code 0 and then starts UDP discovery
	 * unless cancelled. A null or failed result reports SMART_CONFIG_ERROR, which makes doCallback
	 * stop the scan.
	 */
	private IEsptouchListener mEsptouchListener = new IEsptouchListener()
	{
		@Override
		public void onEsptouchResultAdded(final IEsptouchResult result)
		{
			if(result == null)
				L.d(TAG, "onEsptouchResultAdded result=null");
			else
				L.d(TAG, "onEsptouchResultAdded result suc=" + result.isSuc());
			if(result != null && result.isSuc()) {
				_status = SMART_CONFIG_FINISH;
				doCallback(SMART_CONFIG_FINISH, 0, "");
				if(!isCancel)
					StartUdpCheck();
				else {
					_status = CANCEL_FINISH;
					doCallback(CANCEL_FINISH, 0, "");
				}
			}
			else {
				_status = SMART_CONFIG_FINISH;
				doCallback(SMART_CONFIG_FINISH, ResultCode.SMART_CONFIG_ERROR, "");
			}
		}

	};
	
	/**
	 * Runs Esptouch on its own thread so the call returns at once; an exception there becomes
	 * SMART_CONFIG_FINISH with EXCEPTION_ERROR.
	 */
	private void StartSmartConfig()
	{
		L.d(TAG, "StartSmartConfig");
		new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						EsptouchUtil.getInstance().start(mWXSDKInstance.getContext(),ssid, bssid, passwd, mEsptouchListener);
					}
					catch (Exception exp)
					{
						exp.printStackTrace();
						_status = SMART_CONFIG_FINISH;
						doCallback(SMART_CONFIG_FINISH, ResultCode.EXCEPTION_ERROR, "");
					}
				}
			}).start();
	}
	
	private void StartUdpCheck()
	{
		L.d(TAG, "StartUdpCheck");
		new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						_iotAddrList = UdpBroadcastUtil.discoverIOTDevices();
						if (_iotAddrList == null || _iotAddrList.size() == 0)
						{
							Thread.sleep(MAX_UDP_TIMEOUT);
							_iotAddrList = UdpBroadcastUtil.discoverIOTDevices();
						}
						// After a cancel, the thread ends without firing any event.
						if(isCancel)
							return;
						L.d(TAG, "iotAddrList.size=" + _iotAddrList.size());
						// With devices found, it reports UDP_CHECKED_FINISH with code 0 and starts
						// registration polling on this same thread. An empty list reports
						// UDP_CHECKED_ERROR, which ends the scan.
						if(_iotAddrList.size() != 0){
							L.d(TAG, "iotAddrList.size=" + _iotAddrList.size());
							_status = UDP_CHECKED_FINISH;
							doCallback(UDP_CHECKED_FINISH, 0, "");
							if(!isCancel)
								StartCheckRegister();
							else {
								_status = CANCEL_FINISH;
								doCallback(CANCEL_FINISH, 0, "");
							}
						}else{
							L.d(TAG, "iotAddrList.size=0" );
							_status = UDP_CHECKED_FINISH;
							doCallback(UDP_CHECKED_FINISH, ResultCode.UDP_CHECKED_ERROR, "");
						}
					}
					catch (Exception exp)
					{
						exp.printStackTrace();
						_status = UDP_CHECKED_FINISH;
						doCallback(UDP_CHECKED_FINISH, ResultCode.EXCEPTION_ERROR, "");
					}
				}
			}).start();
	}
	
	/**
	 * A nonzero resultCode or a cancel status stops the scan by raising isCancel and cancelling
	 * the timer. For example, (UDP_CHECKED_FINISH, UDP_CHECKED_ERROR, "") sends action 2 with that
	 * code and stops the scan.
	 */
	private void doCallback(int status,int resultCode, String data)
	{
		if(resultCode != 0 || status == CANCEL_FINISH){
			isCancel = true;
			if(_timer != null)
				_timer.cancel();
		}
			
		Map<String, Object> retData = new HashMap<String, Object>();
		retData.put("action", status);
		retData.put("resultCode", resultCode);
		if(status == REGISTED_CHECKED_FINISH && resultCode == 0){
			retData.put("jsondata", data);
		}
		mWXSDKInstance.fireGlobalEventCallback("deviceScanLocation", retData);
	}

	/**
	 * Passwords are stored in shared preferences keyed by bssid; getWifiPasswd and
	 * removeWifiConfig use the same key.
	 */
	private void saveWifiConfig(String bssid, final String passwd) {
		L.d(TAG, "saveWifiPasswd, bssid=" + bssid);
		SharedPreferencesUtil.setSharedPreferences(mWXSDKInstance.getContext(), bssid, passwd);
	}

	private String getWifiPasswd(String bssid) {
		return SharedPreferencesUtil.getSharedPreferencesValue(mWXSDKInstance.getContext(), bssid, "");
	}

	private void removeWifiConfig(String bssid) {
		SharedPreferencesUtil.removeSharedPreferences(mWXSDKInstance.getContext(), bssid);
	}

	/**
	 * Opens AIScannerActivity on the UI thread with the given data; any exception is only logged.
	 */
	@JSMethod(uiThread = true)
	public void aiscanner(String data) {
		try {
			AIScannerActivity.go(mWXSDKInstance.getContext(), null, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
