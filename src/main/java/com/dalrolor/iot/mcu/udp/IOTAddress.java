package com.dalrolor.iot.mcu.udp;

import java.net.InetAddress;

/**
 * A device found on the LAN: its BSSID (MAC) and address.
 */
public class IOTAddress implements IEspObject {
    private final String mBSSID;
    private final InetAddress mInetAddress;

    public IOTAddress(String BSSID, InetAddress inetAddress) {
        this.mBSSID = BSSID;
        this.mInetAddress = inetAddress;
    }

    public String getBSSID() {
        return mBSSID;
    }

    public InetAddress getInetAddress() {
        return mInetAddress;
    }
}
