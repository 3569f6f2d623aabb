package com.dalrolor.mcommon.notification.download;

import com.dalrolor.mcommon.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one DownloadBean's url into its savePath. start() blocks until done, so callers run it
 * on a thread of their own. The file is written beside the target and renamed when complete, so
 * savePath never holds a partial file.
 */
public class DownloadFile {
    private static final String TAG = "DownloadFile";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    public interface IDownloadProgress {
        /** Percent received, 0..100; called when it grows. */
        void downloadProgress(int progress);

        void downloadSuccess();

        void downloadFailure();
    }

    private final DownloadBean bean;
    private IDownloadProgress progressOutput;

    public DownloadFile(DownloadBean bean) {
        this.bean = bean;
    }

    public void setProgressOutput(IDownloadProgress progressOutput) {
        this.progressOutput = progressOutput;
    }

    /**
     * Downloads; true on success. The progress output hears the outcome either way.
     */
    public boolean start() {
        boolean ok = download();
        if (progressOutput != null) {
            if (ok) {
                progressOutput.downloadSuccess();
            } else {
                progressOutput.downloadFailure();
            }
        }
        return ok;
    }

    private boolean download() {
        if (bean == null || bean.url == null || bean.savePath == null) {
            return false;
        }
        File target = new File(bean.savePath);
        File part = new File(bean.savePath + ".part");
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(bean.url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                L.e(TAG, "HTTP " + code + " " + bean.url);
                return false;
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long received = 0;
                int percent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    if (total > 0 && progressOutput != null) {
                        int now = (int) (received * 100 / total);
                        if (now != percent) {
                            percent = now;
                            progressOutput.downloadProgress(now);
                        }
                    }
                }
                if (total > 0 && received != total) {
                    L.e(TAG, "short body " + received + "/" + total + " " + bean.url);
                    return false;
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!part.renameTo(target)) {
                L.e(TAG, "cannot move to " + target);
                return false;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            L.e(TAG, "download " + bean.url, e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (part.exists()) {
                part.delete();
            }
        }
    }
}
