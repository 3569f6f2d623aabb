package com.dalrolor.whq.android.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** HttpClientUtil (and HttpClientTools, UrlUtil under it) against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {

    private HttpServer server;
    private String base;
    private final AtomicInteger requests = new AtomicInteger();
    private Context ctx;

    @Before
    public void startServer() throws IOException {
        ctx = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // replies with the method and the decoded parameters of query and form body
        server.createContext("/echo", ex -> {
            requests.incrementAndGet();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder(ex.getRequestMethod());
            for (String part : new String[] {ex.getRequestURI().getRawQuery(), body}) {
                if (part == null || part.isEmpty()) {
                    continue;
                }
                for (String pair : part.split("&")) {
                    String[] kv = pair.split("=", 2);
                    sb.append(' ').append(URLDecoder.decode(kv[0], StandardCharsets.UTF_8))
                            .append('=').append(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            reply(ex, 200, sb.toString());
        });
        server.createContext("/missing", ex -> {
            requests.incrementAndGet();
            reply(ex, 404, "not here");
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsGeneratedUrlParametersAndReadsUtf8Reply() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("word", "好 G&友");
        params.put("pageIndex", "0");
        String url = UrlUtil.generateUrl(base + "/echo?gameno=89", params, true);
        assertEquals(base + "/echo?gameno=89&word=%E5%A5%BD+G%26%E5%8F%8B&pageIndex=0", url);

        HttpResult result = HttpClientUtil.doGetFromUrl(ctx, url, "UTF-8");

        assertTrue(result.checkCode());
        assertEquals("GET gameno=89 word=好 G&友 pageIndex=0", result.getResp());
    }

    @Test
    public void postSendsFormFieldsByBothPostMethods() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "900");
        params.put("content", "a+b c");

        HttpResult post = HttpClientUtil.doPost(ctx, base + "/echo", params);
        HttpResult byConnection = HttpClientUtil.doPostByHttpURLConnection(ctx, base + "/echo", params);

        assertEquals(HttpErrorCodeConstant.ERR_CODE_SUCCESS, post.getCode());
        assertEquals("POST type=900 content=a+b c", post.getResp());
        assertEquals(HttpErrorCodeConstant.ERR_CODE_SUCCESS, byConnection.getCode());
        assertEquals("POST type=900 content=a+b c", byConnection.getResp());
    }

    @Test
    public void errorStatusAndUnreachableServerAreFailures() {
        HttpResult missing = HttpClientUtil.doGetFromUrl(ctx, base + "/missing", "UTF-8");
        assertFalse(missing.checkCode());
        assertEquals(HttpErrorCodeConstant.ERR_CODE_HTTP_CODE_ERROR, missing.getCode());

        server.stop(0);
        HttpResult refused = HttpClientUtil.doPost(ctx, base + "/echo", new LinkedHashMap<>());
        assertEquals(HttpErrorCodeConstant.ERR_CODE_HTTP_SOCKET_FAIL, refused.getCode());
    }

    @Test
    public void offlineOrAirplaneModeGivesItsCodeWithoutARequest() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        assertEquals(HttpErrorCodeConstant.ERR_CODE_NO_NET,
                HttpClientUtil.doGetFromUrl(ctx, base + "/echo", "UTF-8").getCode());

        Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertEquals(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE,
                HttpClientUtil.doPost(ctx, base + "/echo", new LinkedHashMap<>()).getCode());
        assertEquals(0, requests.get());
    }
}
