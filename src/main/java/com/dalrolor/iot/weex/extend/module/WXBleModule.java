/*
 * Exposes BLE discovery and BluFi Wi-Fi provisioning to Weex JavaScript. getBleList starts a
 * low-latency scan, and the scan callback collects devices whose name starts with a filter prefix
 * into a map keyed by address. A single-thread executor wakes each second, copies that map into
 * the shared list sorted by signal strength, and after the timeout stops the scan and sends
 * name/mac rows to the JS callback. connect then picks a device by its index in that last sorted
 * list and opens a BluFi client; the GATT and BluFi callbacks request a larger MTU, post a user
 * binding string and station-mode Wi-Fi credentials, and answer the connect callback once the
 * device echoes the user id or reports an error. A new scan clears the list, so a position is only
 * meaningful against the most recent finished scan.
 */
package com.dalrolor.iot.weex.extend.module;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.location.LocationManagerCompat;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import com.dalrolor.iot.application.Session;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.mcommon.util.L;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXJsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class  WXBleModule extends WXModule  {

    private final String TAG = "WXBleModule";

    String stringBuffer = "";
    String _name = "";
    final int WIFI_REQ = 0xdf;
    /**
     * Latest snapshot of matching devices, strongest first; the position passed to connect is an
     * index into this list, so its order is part of the contract with JS.
     */
    private List<ScanResult> mBleList = null;
    private ScanCallback mScanCallback = null;
    private ExecutorService mThreadPool = null;
    private Future mUpdateFuture = null;
    /**
     * Keyed by device address, so repeated advertisements from one device replace its earlier
     * entry and keep the latest RSSI instead of adding duplicates.
     */
    private Map<String, ScanResult> mDeviceMap = null;
    private BluetoothDevice mDevice;
    private BlufiClient mBlufiClient;

    /**
     * Volatile because scan() writes it on the calling thread while the polling task reads it on
     * the executor thread.
     */
    private volatile long mScanStartTime;
    private volatile boolean mConnected;

    /**
     * Name prefix a device must start with to be kept; getBleList replaces it when its param
     * carries a "filter" value, and the replacement persists for later scans.
     */
    private String mBlufiFilter = "SYN_U";
    private static final long TIMEOUT_SCAN = 4000L;
    private JSCallback listcallback = null;
    private JSCallback connectcallback = null;
    private String ssid = "";
    private String passwd = "";
    private String username = "";
    /**
     * Index chosen in connect; onPostCustomDataResult reads it again to report the connected
     * device's mac.
     */
    private int position = 0;

    private boolean isinit = false;

    /**
     * The isinit guard makes only the first call do work, so later calls neither recreate the
     * collections nor clear the list, and the executor and scan callback are shared by every scan.
     */
    public void init(){
        if(isinit){
            return;
        }
        isinit = true;
        if(mBleList == null){
            mBleList = Collections.synchronizedList(new LinkedList<>());
        }
        mBleList.clear();
        if (mScanCallback == null) {
            mScanCallback = new ScanCallback();
        }
        if (mThreadPool == null) {
            mThreadPool = Executors.newSingleThreadExecutor();
        }
        if (mDeviceMap == null) {
            mDeviceMap = Collections.synchronizedMap(new HashMap<String, ScanResult>());
        }
    }

    @JSMethod(uiThread = false)
    public void stopScan(){
        // init() runs first so mScanCallback exists; stopScan on a scanner needs the same callback
        // object that started the scan.
        init();
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        if (mUpdateFuture != null) {
            // Interrupting the task wakes its sleep, so the loop breaks, stops the scan itself and
            // posts one last update.
            mUpdateFuture.cancel(true);
        }
        // Once the UI thread sees this cleared field, the final update posted by the interrupted
        // task has no callback to invoke.
        listcallback = null;
    }

    /**
     * Runs on the executor thread: it copies and sorts the map there, then swaps the shared list
     * and reports on the UI thread; only the call with scanFinish true reaches JS.
     */
    private void onIntervalScanUpdate(boolean scanFinish) {
        if (scanFinish) {
            L.d(TAG, "scan 014 true");
        } else {
            L.d(TAG, "scan 014 false");
        }
        // strongest signal first
        List<ScanResult> devices = new ArrayList<>(mDeviceMap.values());
        // Comparing dev2 to dev1 gives descending RSSI, so a device at -40 dBm comes before one at
        // -70 dBm.
        Collections.sort(devices, (dev1, dev2) -> {
            Integer rssi2 = Integer.valueOf(dev2.getRssi());
            Integer rssi1 = Integer.valueOf(dev1.getRssi());
            return rssi2.compareTo(rssi1);
        });

        mWXSDKInstance.runOnUiThread(() -> {
            // The list is replaced under its own lock because connect and onPostCustomDataResult
            // read it by index from other threads.
            synchronized (mBleList) {
                mBleList.clear();
                mBleList.addAll(devices);
            }
            if (scanFinish) {
                L.d(TAG, "scan 015 true");
                if (listcallback != null) {
                    Map<String, Object> params = new HashMap<String,Object>();
                    params.put("resultCode", 0);
                    params.put("count", mBleList.size());
                    L.d(TAG, "scan 016 count=" + mBleList.size());
                    ArrayList<Object> arr = new ArrayList<>();
                    Map<String, Object> row = null;
                    for (ScanResult scanResult : mBleList) {
                        row = new HashMap<String,Object>();
                        row.put("name", scanResult.getDevice().getName());
                        row.put("mac", scanResult.getDevice().getAddress().toLowerCase());
                        arr.add(row);
                    }
                    params.put("list", WXJsonUtils.fromObjectToJSONString(arr));
                    // listcallback is checked again because stopScan may clear it from another
                    // thread.
                    if(listcallback != null) listcallback.invoke(params);
                }
            }

        });
    }

    /**
     * Returns silently when the adapter is off, there is no LE scanner, or location is disabled;
     * in those cases the JS list callback is never answered.
     */
    private void scan() {
        L.d(TAG, "scan");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (!adapter.isEnabled() || scanner == null) {
            L.d(TAG, "scan 001");
            return;

        }

        // From Android M, BLE scans deliver no results unless location services are enabled, so
        // the scan is not started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager)mWXSDKInstance.getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean locationEnable = (locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager));
            if (!locationEnable) {
                L.d(TAG, "scan 002");

                return;
            }
        }

        // Both collections are cleared before starting, so devices from an earlier scan do not
        // appear in the new list and old positions no longer apply.
        mDeviceMap.clear();
        mBleList.clear();
        mScanStartTime = SystemClock.elapsedRealtime();
        // No scan filters are passed; all devices are reported and onLeScan does the name-prefix
        // filtering.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);
        mUpdateFuture = mThreadPool.submit(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                // With a 4000 ms timeout the task wakes at about 1, 2 and 3 seconds for interim
                // updates, and on the wake near 4 seconds the elapsed time passes the limit and
                // the loop ends.
                if (SystemClock.elapsedRealtime() - mScanStartTime > TIMEOUT_SCAN) {
                    L.d(TAG, "scan 003");

                    break;
                }
                L.d(TAG, "scan 004");
                onIntervalScanUpdate(false);
            }

            BluetoothLeScanner scannerPill = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            if (scannerPill != null) {
                scannerPill.stopScan(mScanCallback);
            }
            // Only this final update, with true, builds the result and invokes listcallback.
            onIntervalScanUpdate(true);
        });
    }

    /**
     *   getBleList,
     *   取数组的话， 再数组 = JSON.parse(数组);
     *
     * @param param 请求参数
     * @param callback receives the scan result
     */
    @JSMethod(uiThread = false)
    public void getBleList(String param,JSCallback callback){
        L.d(TAG, "getBleList");

        // Prepares the collections, scan callback and executor before scan() uses them.
        init();
        if(mBleList == null){
            mBleList = new LinkedList<>();
        }
        if(param!=null && param.length()>0){
            String filter = JsonUtils.getValue(param, "filter");
            mBlufiFilter = filter;
        }
        // Stored and answered later from the UI thread when the scan finishes; a second call
        // before then replaces the earlier callback.
        listcallback = callback;
        scan();
    }

    @JSMethod(uiThread = false)
    public void connect(String param,JSCallback callback) {

        // An empty or null param does nothing, and the callback is never invoked.
        if(param!=null && param.length()>0){
            // Any previous client is closed first, so at most one BluFi connection is held.
            if(mBlufiClient != null){
                mBlufiClient.close();
                mBlufiClient = null;
            }
            connectcallback = callback;
            // A position value that is not an integer string makes parseInt throw here.
            position = Integer.parseInt(JsonUtils.getValue(param, "position"));
            ssid = JsonUtils.getValue(param, "ssid");
            passwd = JsonUtils.getValue(param, "passwd");
            // Returns without connecting when no SSID is given; connectcallback has already been
            // replaced at this point.
            if(ssid == null || ssid.length() == 0){
                return;
            }
            if(passwd == null){
                passwd = "";
            }

            init();
            ScanResult scanResult = null;
            synchronized (mBleList) {
                // An index outside the current list leaves scanResult null, and connect returns
                // without answering the callback.
                if (position >= 0 && position < mBleList.size()) {
                    scanResult = mBleList.get(position);
                }
            }
            if(scanResult ==null){
                return;
            }
            mBlufiClient = new BlufiClient(mWXSDKInstance.getContext(), scanResult.getDevice());
            // Both callbacks are set before connect() so no connection event arrives without a
            // handler.
            mBlufiClient.setGattCallback(new GattCallback());
            mBlufiClient.setBlufiCallback(new BlufiCallbackMain());
            mBlufiClient.connect();

        }

    }

    @JSMethod(uiThread = false)
    public void disconnect(String param,JSCallback callback) {
        // Cleared before requesting the close, so errors raised during teardown are not reported
        // to JS.
        connectcallback = null;
        if(mBlufiClient != null){
            mBlufiClient.requestCloseConnection();
        }


    }


    private class ScanCallback extends android.bluetooth.le.ScanCallback {

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results go through the same name filter as single results.
            for (ScanResult result : results) {
                onLeScan(result);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onLeScan(result);
        }

        private void onLeScan(ScanResult result) {
            String devName = result.getDevice().getName();
            // Devices that advertise no name are dropped along with those not matching the prefix.
            if (devName == null || !devName.startsWith(mBlufiFilter)) {
                return;
            }

            mDeviceMap.put(result.getDevice().getAddress(), result);
        }
    };

    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String devAddr = gatt.getDevice().getAddress();
            // Any non-success status, and a clean disconnect, close the GATT object to release the
            // connection.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch(newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        gatt.close();
                        break;
                }
            } else {
                gatt.close();

            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // The user id is posted and station mode configured whatever the MTU result. On
            // failure the packet limit is lowered first.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // MTU request failed: fall back to the default BLE packet size
                mBlufiClient.setPostPackageLengthLimit(20);
            }
            // Binding data is a fixed prefix followed by the user id from Session.loginStatus;
            // onPostCustomDataResult later looks for this id in the device's reply.
            String bindData = "SYN-_-" + Session.loginStatus.userId;
            mBlufiClient.postCustomData(bindData.getBytes());
            // connect returns early when ssid is empty, so this normally holds; credentials are
            // sent in station mode with an empty password when none was given.
            if(ssid.length()>0){
                BlufiConfigureParams staParam = new BlufiConfigureParams();
                staParam.setOpMode(BlufiParameter.OP_MODE_STA);
                staParam.setStaSSIDBytes(ssid.getBytes());
                staParam.setStaPassword(passwd);
                mBlufiClient.configure(staParam);

            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed service discovery disconnects, which leads to the close in
            // onConnectionStateChange.
            if (status == BluetoothGatt.GATT_SUCCESS) {
            } else {
                gatt.disconnect();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(BlufiParameter.UUID_NOTIFICATION_DESCRIPTOR)
                    && descriptor.getCharacteristic().getUuid()
                    .equals(BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC)) {
                String msg = String.format(Locale.ENGLISH, "Set notification enable %s",
                        status == BluetoothGatt.GATT_SUCCESS ? " complete" : " failed");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed characteristic write drops the connection instead of retrying.
            if (status == BluetoothGatt.GATT_SUCCESS) {
            } else {
                gatt.disconnect();
            }
        }
    }

    private class BlufiCallbackMain extends BlufiCallback {
        @Override
        public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service,
                                   BluetoothGattCharacteristic writeChar,
                                   BluetoothGattCharacteristic notifyChar) {
            // Any missing service or characteristic disconnects; otherwise provisioning continues
            // in onMtuChanged after the MTU request.
            if (service == null) {
                gatt.disconnect();
                return;
            }
            if (writeChar == null) {
                gatt.disconnect();
                return;
            }
            if (notifyChar == null) {
                gatt.disconnect();
                return;
            }

            // Asks for a 512-byte MTU; if the request fails, onMtuChanged lowers the packet limit
            // to 20 bytes and still continues.
            gatt.requestMtu(512);
        }

        @Override
        public void onPostConfigureParams(BlufiClient client, int status) {
        }

        @Override
        public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
            // A successful status response posts the binding string again.
            if (status == STATUS_SUCCESS) {
                String bindData = "SYN-_-" + Session.loginStatus.userId;
                mBlufiClient.postCustomData(bindData.getBytes());
            }

        }

        @Override
        public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
            if (status == STATUS_SUCCESS) {
                for (BlufiScanResult result : results) {
                    result.toString();
                }
            }
        }

        @Override
        public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
            // Decodes the reply with the platform default charset.
            String dataStr = new String(data);

            // the device echoes the posted user id once the binding data has arrived
            if (status == STATUS_SUCCESS && dataStr.indexOf(Session.loginStatus.userId)>0 && connectcallback != null) {
                Map<String, Object> params = new HashMap<String,Object>();
                params.put("resultCode", 0);
                // The mac is looked up again by position in the current list and is left out when
                // that index is out of range.
                if (mBleList != null) {
                    ScanResult scanResult = null;
                    synchronized (mBleList) {
                        if (position >= 0 && position < mBleList.size()) {
                            scanResult = mBleList.get(position);
                        }
                    }
                    if (scanResult != null) {
                        params.put("mac", scanResult.getDevice().getAddress().toLowerCase());
                    }
                }
                if(connectcallback != null) connectcallback.invoke(params);
            }
        }

        @Override
        public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
            if (status == STATUS_SUCCESS) {
                String customStr = new String(data);
            } else {
            }
        }

        @Override
        public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
        }

        @Override
        public void onError(BlufiClient client, int errCode) {
            // The BluFi error code is passed to JS as resultCode, and the callback stays set, so
            // later errors are reported as well.
            if (connectcallback != null) {
                Map<String, Object> params = new HashMap<String,Object>();
                params.put("resultCode", errCode);
                connectcallback.invoke(params);
            }
        }

        @Override
        public void onNegotiateSecurityResult(BlufiClient client, int status) {
        }


    }


}
