package com.dalrolor.iot.business.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalrolor.iot.application.StartTest.layout;
import static com.dalrolor.iot.application.StartTest.rowNamed;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.SocialTestBase;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.iot.weex.extend.module.DeviceScanModule;
import com.dalrolor.iot.weex.extend.module.WXBleModule;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import blufi.espressif.BlufiClient;
import stub.app.AppServer;
import stub.app.CoreActions;

/**
 * Adding a device from the device list's add button: the add page drives the native modules as its
 * JS does, against the device stand-ins; the device ends up in the list when the page closes. A
 * BluFi device whose link fails answers the page with the error.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest extends SocialTestBase {
    private HomeActivity home;
    private Intent pageIntent;
    private WXSDKInstance page;

    @BeforeClass
    public static void broadcastOnThisMachine() {
        System.setProperty("iot.udp.broadcast", "127.255.255.255");
    }

    @Before
    public void openTheAddPage() throws Exception {
        CoreActions.install();
        CoreActions.reset();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = deviceList();
        waitFor("the no-device row", () -> layout(list).findViewById(R.id.btn_add_device) != null);
        list.findViewById(R.id.btn_add_device).performClick();
        pageIntent = shadowOf(home).peekNextStartedActivity();
        page = ReflectionHelpers.getField(startedScreen(home, WXPageActivity.class), "mInstance");
    }

    @Test
    public void addingThroughDevicescanEndsWithTheDeviceInTheList() throws Exception {
        onWifi();
        DeviceScanModule scan = module("devicescan");
        AtomicReference<Object> info = new AtomicReference<>();
        scan.getWifiInfo(info::set);
        assertEquals("home", ((Map<?, ?>) info.get()).get("ssid"));

        scan.start("{\"passwd\":\"secret123\",\"isssidhide\":\"0\",\"savewifi\":\"1\"}");
        waitFor("the registration event", () -> page.getGlobalEvents().stream().anyMatch(e -> e.contains("action=3")));
        String done = page.getGlobalEvents().stream().filter(e -> e.contains("action=3")).findFirst().get();
        assertTrue(done, done.contains("resultCode=0") && done.contains("\"mcuid\":\"18fe34a1b2c3\""));
        closePageAndSeeRow("IOT Smart Device");
    }

    @Test
    public void anAddAfterACancelledOneEndsWithTheDeviceInTheList() throws Exception {
        // Off Wi-Fi the device never joins; the user cancels the waiting add, joins Wi-Fi, adds again.
        DeviceScanModule scan = module("devicescan");
        scan.getWifiInfo(info -> { });
        scan.start("{\"passwd\":\"\",\"isssidhide\":\"0\",\"savewifi\":\"0\"}");
        waitFor("the smart config's end", () -> ShadowLog.getLogsForTag("EsptouchUtil").stream()
                .anyMatch(l -> l.msg.startsWith("smart config result")));
        scan.cancel();
        onWifi();
        scan.getWifiInfo(info -> { });
        scan.start("{\"passwd\":\"secret123\",\"isssidhide\":\"0\",\"savewifi\":\"1\"}");
        waitFor("the registration event", () -> page.getGlobalEvents().stream().anyMatch(e -> e.contains("action=3")));
        closePageAndSeeRow("IOT Smart Device");
    }

    @Test
    public void aScanWhoseDeviceNeverRegistersTimesOut() throws Exception {
        // The device joins and answers, but its report never reaches the cloud.
        AppServer.register("deviceregister", call -> null);
        try {
            onWifi();
            DeviceScanModule scan = module("devicescan");
            ReflectionHelpers.setField(scan, "MAX_ESP_TIMEOUT", 3000);
            ReflectionHelpers.setField(scan, "MAX_TOTAL_TIMEOUT", 1000);
            scan.getWifiInfo(info -> { });
            scan.start("{\"passwd\":\"secret123\",\"isssidhide\":\"0\",\"savewifi\":\"1\"}");
            waitFor("the timeout event", () -> page.getGlobalEvents().stream().anyMatch(e -> e.contains("action=5")));
            assertTrue(page.getGlobalEvents().stream().noneMatch(e -> e.contains("action=3")));
        } finally {
            CoreActions.install();
        }
    }

    @Test
    public void addingThroughBleEndsWithTheDeviceInTheList() throws Exception {
        Map<?, ?> reply = connect(foundBy(onTheAir()));
        assertEquals(0, reply.get("resultCode"));
        assertEquals("24:0a:c4:00:00:01", reply.get("mac"));
        closePageAndSeeRow("SYN_U1");
    }

    @Test
    public void aBluFiDeviceWhoseLinkRefusesWritesAnswersThePageWithTheError() throws Exception {
        BluetoothDevice device = onTheAir();
        shadowOf(device).setGattConnectionInterceptor(gatt ->
                shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY));
        assertEquals(BlufiClient.CODE_WRITE_DATA_FAILED, connect(foundBy(device)).get("resultCode"));
        assertTrue(CoreActions.DEVICES.isEmpty());
    }

    /** The phone on the Wi-Fi "home". */
    private void onWifi() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setBSSID("c0:ff:ee:00:00:01");
        shadowOf(home.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    }

    /** A BluFi device advertising nearby; the user has switched Bluetooth on and allowed it. */
    private BluetoothDevice onTheAir() {
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().enable();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("24:0A:C4:00:00:01");
        shadowOf(device).setName("SYN_U1");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -40, 0));
        return device;
    }

    private WXBleModule foundBy(BluetoothDevice device) throws Exception {
        WXBleModule ble = module("ble");
        AtomicReference<Object> list = new AtomicReference<>();
        ble.getBleList("", list::set);
        // the scan's 4 s pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the scan's list", () -> list.get() != null);
        assertTrue(String.valueOf(list.get()), String.valueOf(((Map<?, ?>) list.get()).get("list")).contains(device.getName()));
        return ble;
    }

    /** Connects to the found device with the Wi-Fi settings, as the page does; the page's answer. */
    private Map<?, ?> connect(WXBleModule ble) throws Exception {
        AtomicReference<Object> reply = new AtomicReference<>();
        ble.connect("{\"position\":\"0\",\"ssid\":\"home\",\"passwd\":\"secret123\"}", reply::set);
        waitFor("the device's answer", () -> reply.get() != null);
        return (Map<?, ?>) reply.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends WXModule> T module(String name) {
        return (T) ReflectionHelpers.<Map<String, WXModule>>getField(page, "modules").get(name);
    }

    /** The page closes as the JS closes it when it is done; the list reloads and shows the device. */
    private void closePageAndSeeRow(String name) throws Exception {
        ((Activity) page.getContext()).finish();
        shadowOf(home).receiveResult(pageIntent, Activity.RESULT_OK, null);
        RecyclerView list = deviceList();
        waitFor("the device's row", () -> rowNamed(layout(list), name) != null);
    }

    private RecyclerView deviceList() {
        return ((DevicesFragment) home.getSupportFragmentManager().findFragmentByTag("devices")).pullNewView.getRefreshableView();
    }
}
