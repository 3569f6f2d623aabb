/*
 * Stand-in for Espressif's EspTouch library (not served here), acting for one device in listening
 * mode. The device takes the SSID and password: given an SSID it joins that network (no radio
 * here, so any password does) and is the one successful result, which the listener is told of;
 * given none it never joins, and the run ends with a single unsuccessful result, as the library
 * does when its time runs out. Once on the network the device answers the app's UDP discovery
 * (port 1025, "Are You IOT Smart Device? <user id>") from its address with its BSSID, after it
 * has reported itself to the app server as that user's (stub.device.DeviceCloud). Its BSSID,
 * address and name are the settings esptouch.bssid, esptouch.address and esptouch.name.
 */
package com.espressif.iot.esptouch;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.device.DeviceCloud;

public class EsptouchTask implements IEsptouchTask {
    private static final String QUESTION = "Are You IOT Smart Device?";
    /** The device's discovery port, open from the first time it joined a network. */
    private static DatagramSocket port;
    private final String apSsid;
    private IEsptouchListener listener;
    private volatile boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this.apSsid = apSsid;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        if (interrupted) {
            throw new IllegalStateException("the task was interrupted");
        }
        boolean joined = apSsid != null && !apSsid.isEmpty();
        IEsptouchResult result = () -> joined;
        if (joined) {
            answerDiscovery();
            if (listener != null) {
                listener.onEsptouchResultAdded(result);
            }
        }
        List<IEsptouchResult> results = new ArrayList<>();
        results.add(result);
        return results;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    private static synchronized void answerDiscovery() {
        if (port != null) {
            return;
        }
        try {
            port = new DatagramSocket(1025);
        } catch (IOException e) {
            Log.e("EsptouchTask", "the device's discovery port", e);
            return;
        }
        Thread device = new Thread(() -> {
            byte[] buffer = new byte[256];
            while (true) {
                try {
                    DatagramPacket question = new DatagramPacket(buffer, buffer.length);
                    port.receive(question);
                    String text = new String(question.getData(), 0, question.getLength(), StandardCharsets.UTF_8);
                    if (!text.startsWith(QUESTION)) {
                        continue;
                    }
                    String bssid = System.getProperty("esptouch.bssid", "18:fe:34:a1:b2:c3");
                    String address = System.getProperty("esptouch.address", "127.0.0.1");
                    DeviceCloud.register(bssid, System.getProperty("esptouch.name", "IOT Smart Device"),
                            text.substring(QUESTION.length()).trim());
                    byte[] answer = ("I'm IOT Smart Device. " + bssid + " " + address).getBytes(StandardCharsets.UTF_8);
                    try (DatagramSocket from = new DatagramSocket(0, InetAddress.getByName(address))) {
                        from.send(new DatagramPacket(answer, answer.length, question.getSocketAddress()));
                    }
                } catch (IOException e) {
                    Log.e("EsptouchTask", "the device's discovery answer", e);
                }
            }
        }, "EspTouch device");
        device.setDaemon(true);
        device.start();
    }
}
