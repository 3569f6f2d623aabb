package com.dalrolor.mcommon.network;

import android.graphics.Bitmap;

import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.ThreadUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous HTTP over one shared OkHttp client, which keeps the cookies the servers set
 * (removeAllCookies forgets them, on logout). Callbacks run on OkHttp's worker thread, except
 * the raw-bytes post's, which run on the main thread for the screens that upload; a cancelled
 * request calls back nothing.
 */
public class Http {
    private static final String TAG = "Http";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType BYTES = MediaType.parse("application/octet-stream");
    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    private static final OkHttpClient client = new OkHttpClient();

    static {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
        client.setCookieHandler(cookieManager);
    }

    /**
     * The answer of a request: onResponse gets the body of a 2xx answer, onFailure the reason of
     * anything else.
     */
    public static abstract class StringCallback {
        public abstract void onFailure(Request request, ResultCode code, Exception e);

        public abstract void onResponse(String body);
    }

    static OkHttpClient client() {
        return client;
    }

    /**
     * GET url. Returns the request's tag, for cancel.
     */
    public static String get(String url, StringCallback cb) {
        String tag = UUID.randomUUID().toString();
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag).get().build();
        } catch (RuntimeException e) {
            cb.onFailure(null, ResultCode.DefaultException, e);
            return tag;
        }
        enqueue(request, cb);
        return tag;
    }

    /**
     * POSTs body (JSON text) to url; tag (the calling screen) lets cancel(tag) drop it.
     */
    public static void post(Object tag, String url, String body, StringCallback cb) {
        Request request;
        try {
            request = new Request.Builder().url(url).tag(tag)
                    .post(RequestBody.create(JSON, body == null ? "" : body)).build();
        } catch (RuntimeException e) {
            cb.onFailure(null, ResultCode.DefaultException, e);
            return;
        }
        enqueue(request, cb);
    }

    /**
     * POSTs raw bytes to url with the given request headers, and answers on the main thread.
     * Returns the request's tag.
     */
    public static String post(String url, Map<String, String> headers, byte[] body, StringCallback cb) {
        String tag = UUID.randomUUID().toString();
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).tag(tag)
                    .post(RequestBody.create(BYTES, body == null ? new byte[0] : body));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
            request = builder.build();
        } catch (RuntimeException e) {
            cb.onFailure(null, ResultCode.DefaultException, e);
            return tag;
        }
        enqueue(request, onMainThread(cb));
        return tag;
    }

    private static StringCallback onMainThread(final StringCallback cb) {
        return new StringCallback() {
            @Override
            public void onFailure(final Request request, final ResultCode code, final Exception e) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(request, code, e);
                    }
                });
            }

            @Override
            public void onResponse(final String body) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResponse(body);
                    }
                });
            }
        };
    }

    /**
     * POSTs bitmap as a JPEG body to url.
     */
    public static void post(String url, Bitmap bitmap, StringCallback cb) {
        Request request;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            request = new Request.Builder().url(url).post(RequestBody.create(JPEG, out.toByteArray())).build();
        } catch (RuntimeException e) {
            cb.onFailure(null, ResultCode.DefaultException, e);
            return;
        }
        enqueue(request, cb);
    }

    /**
     * Drops every request made with tag that has not answered yet; their callbacks never run.
     */
    public static void cancel(Object tag) {
        if (tag != null) {
            client.cancel(tag);
        }
    }

    public static void removeAllCookies() {
        cookieManager.getCookieStore().removeAll();
    }

    private static void enqueue(final Request request, final StringCallback cb) {
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                L.e(TAG, request.urlString() + " failed", e);
                cb.onFailure(req, codeOf(e), e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (call.isCanceled()) {
                    response.body().close();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.body().close();
                    cb.onFailure(request, ResultCode.ServerException,
                            new IOException("HTTP " + response.code() + " " + request.urlString()));
                    return;
                }
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    cb.onFailure(request, codeOf(e), e);
                    return;
                }
                cb.onResponse(body);
            }
        });
    }

    static ResultCode codeOf(IOException e) {
        if (e instanceof UnknownHostException) {
            return ResultCode.NoNetwork;
        }
        if (e instanceof InterruptedIOException) {
            return ResultCode.RequestTimeout;
        }
        return ResultCode.NetworkException;
    }
}
