package com.dalrolor.mcommon.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private HttpServer server;
    private String base;
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    private volatile CountDownLatch release = new CountDownLatch(0);

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
        Http.removeAllCookies();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        seen.add(ex.getRequestMethod() + " " + path + " cookie=" + ex.getRequestHeaders().getFirst("Cookie")
                + " type=" + ex.getRequestHeaders().getFirst("Content-Type")
                + " appId=" + ex.getRequestHeaders().getFirst("appId")
                + " body=" + new String(body, StandardCharsets.UTF_8));
        int code = 200;
        String answer = "ok " + path;
        if (path.equals("/login")) {
            ex.getResponseHeaders().add("Set-Cookie", "BpeSessionId=s1; Path=/");
        } else if (path.equals("/broken")) {
            code = 500;
        } else if (path.equals("/slow")) {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else if (path.equals("/upload")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            answer = text.contains("name=\"name\"") && text.contains("u-1")
                    && text.contains("name=\"sessionId\"") && text.contains("sess-9")
                    && text.contains("name=\"file\"; filename=\"voice.3gp\"") && text.contains("VOICE-DATA")
                    ? "uploaded" : "bad form";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Collects one callback. */
    private static class Result extends Http.StringCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile String body;
        volatile ResultCode code;

        @Override
        public void onFailure(Request request, ResultCode code, Exception e) {
            this.code = code;
            done.countDown();
        }

        @Override
        public void onResponse(String body) {
            this.body = body;
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            return this;
        }

        /** Waits for an answer handed to the main thread, which this test runs on. */
        Result awaitOnMainThread() throws InterruptedException {
            for (int i = 0; i < 1000 && done.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                done.await(10, TimeUnit.MILLISECONDS);
            }
            return await();
        }
    }

    @Test
    public void getAndPostDeliverTheAnswerAndSendTheBody() throws Exception {
        Result get = new Result();
        Http.get(base + "/info?id=3", get);
        assertEquals("ok /info", get.await().body);

        Result post = new Result();
        Http.post(this, base + "/api/action", "{\"appId\":1314}", post);
        assertEquals("ok /api/action", post.await().body);
        assertTrue(seen.get(1), seen.get(1).startsWith("POST /api/action")
                && seen.get(1).contains("type=application/json") && seen.get(1).endsWith("body={\"appId\":1314}"));
    }

    @Test
    public void bytePostSendsTheHeaders() throws Exception {
        Result r = new Result();
        Http.post(base + "/uploadFile", Collections.singletonMap("appId", "1314"), new byte[]{'J', 'P', 'G'}, r);
        assertEquals("ok /uploadFile", r.awaitOnMainThread().body);
        assertTrue(seen.get(0), seen.get(0).contains("appId=1314") && seen.get(0).endsWith("body=JPG"));
    }

    @Test
    public void failuresCarryTheirResultCode() throws Exception {
        assertEquals(ResultCode.ServerException, get(base + "/broken").code);

        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertEquals(ResultCode.NetworkException, get("http://localhost:" + closedPort + "/x").code);

        assertEquals(ResultCode.NoNetwork, get("http://unknown-host.invalid/x").code);
    }

    private Result get(String url) throws InterruptedException {
        Result r = new Result();
        Http.get(url, r);
        return r.await();
    }

    @Test
    public void cookiesAreSentBackUntilRemoved() throws Exception {
        get(base + "/login");
        get(base + "/me");
        assertTrue(seen.get(1), seen.get(1).contains("cookie=BpeSessionId=s1"));

        Http.removeAllCookies();
        get(base + "/me");
        assertTrue(seen.get(2), seen.get(2).contains("cookie=null"));
    }

    @Test
    public void cancelledRequestCallsNothingBack() throws Exception {
        release = new CountDownLatch(1);
        Object screen = new Object();
        Result r = new Result();
        Http.post(screen, base + "/slow", "{}", r);
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Http.cancel(screen);
        release.countDown();
        assertFalse(r.done.await(1, TimeUnit.SECONDS));
        assertNull(r.body);
        assertNull(r.code);
    }

    @Test
    public void uploaderSendsTheFormAndReportsProgress() throws Exception {
        File file = File.createTempFile("voice", ".3gp");
        File named = new File(file.getParentFile(), "voice.3gp");
        try (FileOutputStream out = new FileOutputStream(named)) {
            out.write("VOICE-DATA".getBytes(StandardCharsets.UTF_8));
        }
        final CountDownLatch done = new CountDownLatch(1);
        final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
        Uploader.post(named.getAbsolutePath(), base + "/upload", "u-1", "sess-9", new Uploader.ProgressCallback() {
            @Override
            public void onFailure(ResultCode code, Exception e) {
                events.add(code);
                done.countDown();
            }

            @Override
            public void onResponse(String body) {
                events.add(body);
                done.countDown();
            }

            @Override
            public void onProgressUpdate(Integer progress) {
                events.add(progress);
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("uploaded", events.get(events.size() - 1));
        assertEquals(100, events.get(events.size() - 2));
        file.delete();
        named.delete();
    }
}
