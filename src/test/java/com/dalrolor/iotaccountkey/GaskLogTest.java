package com.dalrolor.iotaccountkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrolor.iotaccountkey.business.db.TblLogHandler;
import com.dalrolor.iotaccountkey.business.log.CollectLogUtil;
import com.dalrolor.iotaccountkey.business.log.SaveLogTask;
import com.dalrolor.iotaccountkey.business.log.UploadLogTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.gask.GaskStub;

@RunWith(RobolectricTestRunner.class)
public class GaskLogTest extends GaskTestBase {

    @Test
    public void logsAreKeptLocallyUntilUploaded() throws Exception {
        for (int i = 0; i < 25; i++) {
            new SaveLogTask("802", CollectLogUtil.generateClientTokenErrorLogContent("登录失败 " + i + " a|b$c")).execute();
        }
        new SaveLogTask("900", "crash").execute();
        waitFor("logs stored", () -> TblLogHandler.getRecordsByTag("802", 0, 100).size() == 25
                && TblLogHandler.getDistinctTags().size() == 2);

        final UploadLogTask upload = new UploadLogTask(host);
        upload.execute();
        waitFor("upload finished", () -> upload.getStatus() == android.os.AsyncTask.Status.FINISHED);
        List<String> sent = GaskStub.uploadedLogs("802");
        assertEquals(25, sent.size());
        assertTrue(sent.get(0), sent.get(0).endsWith("|登录失败 0 a b c"));
        assertEquals(1, GaskStub.uploadedLogs("900").size());
        assertTrue(TblLogHandler.getDistinctTags().isEmpty());
    }
}
