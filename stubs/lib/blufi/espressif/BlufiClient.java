/*
 * Stand-in for Espressif's BluFi library (not served here). It opens the GATT connection to the
 * device through Android and hands the app's GATT callback the connection's events; the BluFi
 * protocol itself (negotiation, framing) needs a real device, so posting data or settings over
 * a link that is not prepared reports an error to the BluFi callback.
 */
package blufi.espressif;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import blufi.espressif.params.BlufiConfigureParams;

public class BlufiClient {
    /** Error code reported when a request finds no prepared BluFi link. */
    public static final int CODE_GATT_WRITE_TIMEOUT = -4000;

    private final Context context;
    private final BluetoothDevice device;
    private BluetoothGattCallback gattCallback;
    private BlufiCallback blufiCallback;
    private BluetoothGatt gatt;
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
        }
    }

    public void postCustomData(byte[] data) {
        reportNoLink();
    }

    public void configure(BlufiConfigureParams params) {
        reportNoLink();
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
        }
    }

    private void reportNoLink() {
        if (blufiCallback != null) {
            blufiCallback.onError(this, CODE_GATT_WRITE_TIMEOUT);
        }
    }
}
