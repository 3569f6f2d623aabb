/*
 * Stand-in for Espressif's BluFi library (not served here), acting for the one device it is given
 * (one a BLE scan found). connect() opens the GATT link through Android; the device takes it at
 * once and offers the BluFi service, which the BluFi callback gets in onGattPrepared with its write
 * and notify characteristics. Each post (custom data, the station's SSID) is written to the write
 * characteristic: a post before the link is prepared is reported as onError(CODE_GATT_WRITE_TIMEOUT),
 * a write the link refuses as onError(CODE_WRITE_DATA_FAILED). The device echoes each custom data
 * post (onPostCustomDataResult) and takes "SYN-_-<user id>" as whose it is. Given the station's
 * settings it joins that network, reports itself to the app server as that user's (its address as
 * mcuid, its name as mcuname: stub.device.DeviceCloud), then answers onPostConfigureParams and a
 * successful onDeviceStatusResponse.
 */
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.params.BlufiParameter;
import blufi.espressif.response.BlufiStatusResponse;
import stub.device.DeviceCloud;

public class BlufiClient {
    /** Error code reported when a request finds no prepared BluFi link. */
    public static final int CODE_GATT_WRITE_TIMEOUT = -4000;
    /** Error code reported when the link refuses a post's write. */
    public static final int CODE_WRITE_DATA_FAILED = -4001;
    private static final String BIND = "SYN-_-";
    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothDevice device;
    private BluetoothGattCallback gattCallback;
    private BlufiCallback blufiCallback;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private String owner;
    private int postPackageLengthLimit = -1;

    public BlufiClient(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setGattCallback(BluetoothGattCallback callback) {
        this.gattCallback = callback;
    }

    public void setBlufiCallback(BlufiCallback callback) {
        this.blufiCallback = callback;
    }

    public void setPostPackageLengthLimit(int lengthLimit) {
        this.postPackageLengthLimit = lengthLimit;
    }

    public synchronized void connect() {
        if (gatt == null && device != null) {
            gatt = device.connectGatt(context, false, gattCallback != null ? gattCallback : new BluetoothGattCallback() {
            });
            if (gatt.connect()) {
                BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(
                        BlufiParameter.UUID_NOTIFICATION_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
                writeChar = new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
                service.addCharacteristic(writeChar);
                service.addCharacteristic(notifyChar);
                blufiCallback.onGattPrepared(this, gatt, service, writeChar, notifyChar);
            }
        }
    }

    public void postCustomData(byte[] data) {
        if (write(data)) {
            String text = new String(data, StandardCharsets.UTF_8);
            if (text.startsWith(BIND)) {
                owner = text.substring(BIND.length());
            }
            blufiCallback.onPostCustomDataResult(this, BlufiCallback.STATUS_SUCCESS, data);
        }
    }

    public void configure(BlufiConfigureParams params) {
        if (write(params.getStaSSIDBytes())) {
            if (owner != null) {
                DeviceCloud.register(device.getAddress(), device.getName(), owner);
            }
            blufiCallback.onPostConfigureParams(this, BlufiCallback.STATUS_SUCCESS);
            blufiCallback.onDeviceStatusResponse(this, BlufiCallback.STATUS_SUCCESS, new BlufiStatusResponse());
        }
    }

    public synchronized void requestCloseConnection() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public synchronized void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
            writeChar = null;
        }
    }

    private boolean write(byte[] data) {
        int error = 0;
        if (writeChar == null) {
            error = CODE_GATT_WRITE_TIMEOUT;
        } else if (gatt.writeCharacteristic(writeChar, data, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                != BluetoothStatusCodes.SUCCESS) {
            error = CODE_WRITE_DATA_FAILED;
        }
        if (error != 0 && blufiCallback != null) {
            blufiCallback.onError(this, error);
        }
        return error == 0;
    }
}
