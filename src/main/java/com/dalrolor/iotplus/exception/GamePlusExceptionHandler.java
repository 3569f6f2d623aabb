/*
 * Acts as an uncaught-exception handler. It logs the error, sends one crash report per process as
 * a signed form post, waits a second, and then passes the error on. It chains to whatever handler
 * was the default when it was constructed, so it should be created before being installed.
 */
package com.dalrolor.iotplus.exception;

import android.content.Context;

import com.dalrolor.iotplus.api.impl.network.GLPostRequest;
import com.dalrolor.iotplus.api.impl.network.GLRequestExecutor;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.iotplus.network.RequestConstant;
import com.dalrolor.iotplus.util.EncoderUtil;
import com.dalrolor.iotplus.util.IMEIUtil;
import com.dalrolor.iotplus.util.ManifestUtil;
import com.dalrolor.iotplus.util.SignUtil;

import java.util.Map;

public class GamePlusExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * This flag is static, so the first crash in any instance sets it, and later crashes are only
     * logged and passed on.
     */
    private static Boolean send = false;

    private Context act = null;

    public GamePlusExceptionHandler(Context act) {
        this.act = act;
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogDebugger.println("exception:" + e.getMessage());
        synchronized (send) {
            if (!send) {
                send = true;
                sendCrashReport(e);
            }
        }
        try {
            // The pause gives the report request a second to go out before control passes to the
            // earlier handler.
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
        }
        mDefaultHandler.uncaughtException(thread, e);
    }

    private void sendCrashReport(final Throwable e) {
        // The send flag is already set by the time this check runs, so a crash while reporting is
        // turned off still uses up the single report.
        if (!Assembly.sendReportWhenCrash) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(e.getMessage());
        StackTraceElement[] stackArray = e.getStackTrace();
        for (int i = 0; i < stackArray.length; i++) {
            // Stack frames are appended straight after the message with no separator, and each one
            // is also printed to the debug log.
            stringBuffer.append(stackArray[i].toString());
            LogDebugger.println(stackArray[i].toString());
        }
        String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(act);
        String game_version = ManifestUtil.getApkVersionName(act);
        String sdk_version = "3.0.3.8";
        String error_info = stringBuffer.toString();

        StringBuilder sb = new StringBuilder();
        sb.append("deviceid=").append(EncoderUtil.encode(deviceid)).append("&")
                .append("error_info").append("=").append(EncoderUtil.encode(error_info)).append("&")
                .append("game_version").append("=").append(game_version).append("&").append("sdk_version").append("=")
                .append(sdk_version).append("&").append("system_type").append("=").append("android");
        String params = sb.toString();
        // The signature covers the exact params string, so the body must not change after signing.
        // Only deviceid and error_info are encoded.
        String sign = SignUtil.sign(params);

        // The callbacks only log the outcome, and a failed report is not retried.
        GLPostRequest request = new GLPostRequest(RequestConstant.getExceptionReportUrl(), params, sign) {
            @Override
            protected void onSuccess(Map<?, ?> values) {
                LogDebugger.println("send exception message to server success.");
            }

            @Override
            protected void onFailure(Map<?, ?> values) {
                LogDebugger.println("send exception message to server failure.");
            }
        };

        GLRequestExecutor.doAsync(request);
    }
}
