package com.dalrolor.whq.android.util.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** DownloadFileTask and FileDownloadingUtil against a file server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTaskTest {

    private static final byte[] FILE = new byte[100_000];

    static {
        new Random(3).nextBytes(FILE);
    }

    private HttpServer server;
    private String base;
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private Context ctx;
    private File local;

    private int result = -1;
    private int lastProgress = -1;

    @Before
    public void startServer() throws IOException {
        ctx = RuntimeEnvironment.getApplication();
        local = new File(ctx.getCacheDir(), "app.bin");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // whole file, or from the Range header's first byte on (206)
        server.createContext("/app.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null) {
                ranges.add(range);
                from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
            }
            send(ex, range == null ? 200 : 206, Arrays.copyOfRange(FILE, from, FILE.length));
        });
        server.createContext("/whole.bin", ex -> send(ex, 200, FILE));
        server.createContext("/moved", ex -> {
            ex.getResponseHeaders().set("Location", base + "/app.bin");
            send(ex, 302, new byte[0]);
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    private static void send(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String url, String infoName) throws InterruptedException {
        DownloadFileTask task = new DownloadFileTask(ctx, new DownloadFileTask.DownloadFileCallback() {
            @Override
            public void callbackProgressUpdate(Integer progress, FileDownloadingInfo info) {
                lastProgress = progress;
            }

            @Override
            public void callbackRunComplete(int downloadResult, FileDownloadingInfo info) {
                result = downloadResult;
            }
        }, url, local.getPath(), infoName);
        task.execute();
        for (int i = 0; i < 1000 && result == -1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void redirectedFileIsDownloadedAndRenamed() throws Exception {
        download(base + "/moved", "app.bin.info");

        assertEquals(DownloadFileTask.DOWNLOAD_RESULT_SUCCESS, result);
        assertEquals(100, lastProgress);
        assertArrayEquals(FILE, Files.readAllBytes(local.toPath()));
        assertFalse(new File(local.getPath() + ".tmp").exists());
    }

    /** Leaves the first 40,000 bytes in the temp file, with their progress saved as infoName. */
    private void saveFirst40000Bytes(String infoName) throws IOException {
        FileDownloadingInfo saved = new FileDownloadingInfo();
        saved.setDownloadedSize(40_000L);
        saved.setFileTotalSize(FILE.length);
        assertTrue(FileDownloadingUtil.saveDownloadingInfo(ctx, saved, infoName));
        Files.write(new File(local.getPath() + ".tmp").toPath(), Arrays.copyOf(FILE, 40_000));
    }

    @Test
    public void interruptedDownloadResumesFromSavedSize() throws Exception {
        saveFirst40000Bytes("resume.info");

        download(base + "/app.bin", "resume.info");

        assertEquals(DownloadFileTask.DOWNLOAD_RESULT_SUCCESS, result);
        assertEquals(Arrays.asList("bytes=40000-" + FILE.length), ranges);
        assertArrayEquals(FILE, Files.readAllBytes(local.toPath()));
        assertEquals(FILE.length,
                FileDownloadingUtil.getFileDownloadingInfo(ctx, "resume.info").getDownloadedSize());
    }

    @Test
    public void aServerThatIgnoresTheRangeGetsTheFileWrittenFromItsStart() throws Exception {
        saveFirst40000Bytes("whole.info");

        download(base + "/whole.bin", "whole.info");

        assertEquals(DownloadFileTask.DOWNLOAD_RESULT_SUCCESS, result);
        assertArrayEquals(FILE, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void missingFileFails() throws Exception {
        download(base + "/nothing", "nothing.info");

        assertEquals(DownloadFileTask.DOWNLOAD_RESULT_FAILED, result);
        assertFalse(local.exists());
    }
}
