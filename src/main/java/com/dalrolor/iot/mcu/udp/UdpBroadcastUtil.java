package com.dalrolor.iot.mcu.udp;

import com.dalrolor.mcommon.util.L;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the devices on the LAN: a UDP broadcast asking devices to answer, carrying the user the
 * new device is to be bound to; each answer names the device's BSSID.
 */
public class UdpBroadcastUtil {
    private static final String TAG = "UdpBroadcastUtil";
    public static final int DEVICE_PORT = 1025;
    private static final int RECEIVE_TIMEOUT = 3000;
    private static final String REQUEST = "Are You IOT Smart Device?";
    private static final Pattern BSSID = Pattern.compile("([0-9a-fA-F]{2}[:-]?){5}[0-9a-fA-F]{2}");

    private static volatile String username = "";

    public static void setUsername(String userId) {
        username = userId == null ? "" : userId;
    }

    /**
     * Blocks for the answers (about 3 s); one entry per BSSID. The broadcast address is the
     * setting iot.udp.broadcast (255.255.255.255 by default; tests point it at 127.255.255.255).
     */
    public static List<IOTAddress> discoverIOTDevices() {
        Map<String, IOTAddress> found = new LinkedHashMap<String, IOTAddress>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(RECEIVE_TIMEOUT);
            byte[] request = (REQUEST + " " + username).getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(request, request.length,
                    InetAddress.getByName(System.getProperty("iot.udp.broadcast", "255.255.255.255")), DEVICE_PORT));
            long end = System.currentTimeMillis() + RECEIVE_TIMEOUT;
            byte[] buffer = new byte[256];
            while (System.currentTimeMillis() < end) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String text = new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8);
                Matcher m = BSSID.matcher(text);
                if (m.find()) {
                    String bssid = m.group().replace(":", "").replace("-", "").toLowerCase(Locale.US);
                    found.put(bssid, new IOTAddress(bssid, answer.getAddress()));
                }
            }
        } catch (Exception e) {
            L.e(TAG, "discover failed", e);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return new ArrayList<IOTAddress>(found.values());
    }
}
