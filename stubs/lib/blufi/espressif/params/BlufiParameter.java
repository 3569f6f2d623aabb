/*
 * Stand-in for Espressif's BluFi library (not served here): the constants the code reads.
 */
package blufi.espressif.params;

import java.util.UUID;

public interface BlufiParameter {
    int OP_MODE_STA = 0x01;

    UUID UUID_NOTIFICATION_CHARACTERISTIC = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    UUID UUID_NOTIFICATION_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
