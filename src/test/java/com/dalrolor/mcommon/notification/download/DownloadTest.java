package com.dalrolor.mcommon.notification.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final byte[] APK = new byte[20000];

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31);
        }
    }

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/app.apk");
            byte[] out = found ? APK : "no such file".getBytes();
            ex.sendResponseHeaders(found ? 200 : 404, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadFileSavesAndReportsSuccessOrFailure() throws Exception {
        File dir = Files.createTempDirectory("voice").toFile();
        final List<String> events = new ArrayList<String>();
        DownloadFile.IDownloadProgress output = new DownloadFile.IDownloadProgress() {
            @Override
            public void downloadProgress(int progress) {
                events.add("p" + progress);
            }

            @Override
            public void downloadSuccess() {
                events.add("success");
            }

            @Override
            public void downloadFailure() {
                events.add("failure");
            }
        };
        File saved = new File(dir, "chatroom/m1.3gp");
        DownloadFile ok = new DownloadFile(new DownloadBean("m1", base + "/app.apk", saved.getPath()));
        ok.setProgressOutput(output);
        ok.start();
        assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
        assertEquals("p100", events.get(events.size() - 2));
        assertEquals("success", events.get(events.size() - 1));

        File missing = new File(dir, "m2.3gp");
        DownloadFile bad = new DownloadFile(new DownloadBean("m2", base + "/gone.3gp", missing.getPath()));
        bad.setProgressOutput(output);
        bad.start();
        assertEquals("failure", events.get(events.size() - 1));
        assertFalse(missing.exists());
    }

    @Test
    public void serviceSavesTheFileAndNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DownloadService.class);
        intent.putExtra("KEY_TITLE", "IoT");
        intent.putExtra("KEY_URL", base + "/app.apk");
        intent.putExtra("KEY_SAVE_NAME", "vendorapp-2.0.apk");
        intent.putExtra("KEY_LOGO", android.R.drawable.stat_sys_download);
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, intent);
        controller.create().startCommand(0, 1);

        File saved = new File(DownloadService.getSaveDir(app), "vendorapp-2.0.apk");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String done = app.getString(com.dalrolor.iot.R.string.mc_download_done);
        for (int i = 0; i < 100 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
        assertEquals(done, lastText(nm));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
    }

    private static String lastText(NotificationManager nm) {
        List<Notification> all = shadowOf(nm).getAllNotifications();
        if (all.isEmpty()) {
            return "";
        }
        CharSequence text = all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? "" : text.toString();
    }
}
