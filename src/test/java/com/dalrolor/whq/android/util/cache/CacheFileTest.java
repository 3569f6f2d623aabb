package com.dalrolor.whq.android.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrolor.whq.android.util.download.FileDownloadingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheFileTest {

    @Test
    public void savedObjectIsReadBackFromItsFileUntilRemoved() {
        Context ctx = RuntimeEnvironment.getApplication();
        FileDownloadingInfo info = new FileDownloadingInfo();
        info.setDownloadUrl("http://files.example/app.apk");
        info.setDownloadedSize(4096L);
        info.setFileTotalSize(10000L);

        assertTrue(CacheFile.saveObject(ctx, info, "app.apk"));
        assertTrue(ctx.getFileStreamPath("app.apk").exists());

        FileDownloadingInfo read = (FileDownloadingInfo) CacheFile.readObject(ctx, "app.apk");
        assertEquals("http://files.example/app.apk", read.getDownloadUrl());
        assertEquals(4096L, read.getDownloadedSize());
        assertEquals(10000L, read.getFileTotalSize());

        assertTrue(CacheFile.removeObject(ctx, "app.apk"));
        assertNull(CacheFile.readObject(ctx, "app.apk"));
    }
}
