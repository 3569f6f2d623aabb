package com.dalrolor.iotaccountkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalrolor.iotaccountkey.activity.gask.GaskMainActivity_;
import com.dalrolor.iotaccountkey.business.constants.ConfigConstants;
import com.dalrolor.iotaccountkey.business.db.TblLogHandler;
import com.dalrolor.iotaccountkey.business.log.CollectLogUtil;
import com.dalrolor.iotaccountkey.business.log.SaveLogTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stub.gask.GaskStub;

@RunWith(RobolectricTestRunner.class)
public class GaskLogTest extends GaskTestBase {

    @Test
    public void logsAreKeptLocallyAndUploadedHourly() throws Exception {
        for (int i = 0; i < 25; i++) {
            new SaveLogTask("802", CollectLogUtil.generateClientTokenErrorLogContent("登录失败 " + i + " a|b$c")).execute();
        }
        new SaveLogTask("900", "crash").execute();
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        waitFor("logs stored", () -> TblLogHandler.getRecordsByTag("802", 0, 100).size() == 25
                && TblLogHandler.getDistinctTags().size() == 2);

        // any Gask screen arms the hourly upload; the hour passes
        Gask.setUserInfo(ME);
        Gask.goGaskMain(host, GAME, "龙之谷");
        startedScreen(host, GaskMainActivity_.class);
        AlarmManager alarms = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        waitFor("logs uploaded", () -> TblLogHandler.getDistinctTags().isEmpty());
        List<String> sent = GaskStub.uploadedLogs("802");
        assertEquals(25, sent.size());
        assertTrue(sent.get(0), sent.get(0).endsWith("|登录失败 0 a b c"));
        assertEquals(1, GaskStub.uploadedLogs("900").size());

        // each upload names the device by its IMEI, encrypted anew each time
        List<String> flags = GaskStub.logFlags();
        assertEquals(3, new HashSet<>(flags).size());
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest(ConfigConstants.AK_MAIN_STATIC_KEY.getBytes(StandardCharsets.UTF_8));
        for (String flag : flags) {
            byte[] b = Base64.getDecoder().decode(flag);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new GCMParameterSpec(128, b, 0, 12));
            assertEquals("861234567890123", new String(c.doFinal(b, 12, b.length - 12), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aCrashOnAnyThreadLeavesItsLogRecord() throws Exception {
        // the app's start (App.onCreate) has run; then a thread dies of an uncaught exception
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("设备列表为空");
        });
        worker.start();
        worker.join();
        waitFor("the crash stored", () -> !TblLogHandler.getRecordsByTag("900", 0, 10).isEmpty());
        String record = TblLogHandler.getRecordsByTag("900", 0, 10).get(0).getContent();
        assertTrue(record, record.contains("IllegalStateException: 设备列表为空"));
    }
}
