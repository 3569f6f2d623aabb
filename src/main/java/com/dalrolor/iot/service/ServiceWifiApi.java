package com.dalrolor.iot.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrolor.iot.application.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi of the phone: the location permission a Wi-Fi scan needs, the scan's results and the
 * Wi-Fi switch.
 */
public class ServiceWifiApi {
    public static final int REQUEST_LOCATION_PERMISSION = 1316;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static ServiceWifiApi instance;
    private WifiManager wifiManager;

    public static synchronized ServiceWifiApi instance() {
        if (instance == null) {
            instance = new ServiceWifiApi();
        }
        return instance;
    }

    public void init() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    public boolean checkPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION_PERMISSION);
    }

    /**
     * The access points of the last scan (a new scan is started for next time).
     */
    public List<ScanResult> getWifiList() {
        init();
        if (wifiManager == null) {
            return new ArrayList<ScanResult>();
        }
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    public boolean isWifiEnabled() {
        init();
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
