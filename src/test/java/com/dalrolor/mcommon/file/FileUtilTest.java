package com.dalrolor.mcommon.file;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class FileUtilTest {

    @Test
    public void deletesAFolderWithAllItHolds() throws Exception {
        File dir = Files.createTempDirectory("webviewCache").toFile();
        File sub = new File(dir, "a/b");
        assertTrue(sub.mkdirs());
        Files.write(new File(sub, "page.html").toPath(), new byte[]{1});
        Files.write(new File(dir, "index.db").toPath(), new byte[]{2});

        assertTrue(FileUtil.deleteFile(dir));
        assertFalse(dir.exists());
    }
}
