package com.dalrolor.mcommon.network;

import com.dalrolor.mcommon.util.L;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Uploads a file as a multipart/form-data POST with the form fields "name" and "sessionId" and
 * the file in the part "file", reporting progress in percent. Callbacks run on OkHttp's worker
 * thread.
 */
public class Uploader {
    private static final String TAG = "Uploader";

    public static abstract class ProgressCallback {
        public abstract void onFailure(ResultCode code, Exception e);

        public abstract void onResponse(String body);

        /** 0..100, called each time the percentage of the file sent grows. */
        public abstract void onProgressUpdate(Integer progress);
    }

    public static void post(String filePath, String url, String name, String sessionId, final ProgressCallback cb) {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            cb.onFailure(ResultCode.DefaultException, new FileNotFoundException(String.valueOf(filePath)));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody fileBody = new ProgressBody(
                RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file), cb);
        Request request;
        try {
            RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("name", name == null ? "" : name)
                    .addFormDataPart("sessionId", sessionId == null ? "" : sessionId)
                    .addFormDataPart("file", file.getName(), fileBody)
                    .build();
            request = new Request.Builder().url(url).post(body).build();
        } catch (RuntimeException e) {
            cb.onFailure(ResultCode.DefaultException, e);
            return;
        }
        final Request sent = request;
        Http.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                L.e(TAG, sent.urlString() + " failed", e);
                cb.onFailure(Http.codeOf(e), e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    cb.onFailure(ResultCode.ServerException,
                            new IOException("HTTP " + response.code() + " " + sent.urlString()));
                    return;
                }
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    cb.onFailure(Http.codeOf(e), e);
                    return;
                }
                cb.onResponse(body);
            }
        });
    }

    /**
     * The file part, counting the bytes written.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressCallback cb;

        ProgressBody(RequestBody delegate, ProgressCallback cb) {
            this.delegate = delegate;
            this.cb = cb;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;
                int percent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int now = total > 0 ? (int) (written * 100 / total) : 100;
                    if (now != percent) {
                        percent = now;
                        cb.onProgressUpdate(now);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
