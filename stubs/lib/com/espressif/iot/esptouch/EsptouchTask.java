/*
 * Stand-in for Espressif's EspTouch library (not served here). Smart config needs a device in
 * listening mode on the radio; this machine has none, so a run hears no device and ends with a
 * single unsuccessful result, as the library does when its time runs out. The listener is only
 * told of successful results, so it is not called.
 */
package com.espressif.iot.esptouch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private volatile boolean interrupted;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        if (interrupted) {
            throw new IllegalStateException("the task was interrupted");
        }
        List<IEsptouchResult> results = new ArrayList<>();
        results.add(() -> false);
        return results;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }
}
