package com.dalrolor.iotplus.api.impl.network;

import android.os.Handler;
import android.os.Looper;

import com.dalrolor.iotplus.log.LogDebugger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads a URL into a file, run by GLRequestExecutor. The file is written only when the
 * server answers 200; onSuccess/onFailure get the status (-1 when no reply came) and the reply's
 * headers, on the main thread.
 */
public class GLDownloadRequest implements Runnable {

	private static final int TIMEOUT = 15000;

	private String url;
	private File dest;

	public GLDownloadRequest(String url, File dest) {
		this.url = url;
		this.dest = dest;
	}

	@Override
	public void run() {
		int status = -1;
		final Map<String, String> headers = new HashMap<String, String>();
		boolean ok = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			status = conn.getResponseCode();
			for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
				if (e.getKey() != null && !e.getValue().isEmpty()) {
					headers.put(e.getKey(), e.getValue().get(0));
				}
			}
			if (status == HttpURLConnection.HTTP_OK) {
				File tmp = new File(dest.getPath() + ".part");
				InputStream in = conn.getInputStream();
				try {
					OutputStream out = new FileOutputStream(tmp);
					try {
						byte[] b = new byte[4096];
						int n;
						while ((n = in.read(b)) != -1) {
							out.write(b, 0, n);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				ok = tmp.renameTo(dest);
			}
		} catch (Exception e) {
			LogDebugger.println("GLDownloadRequest " + url + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final int code = status;
		final boolean success = ok;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					onSuccess(code, headers);
				} else {
					onFailure(code, headers);
				}
			}
		});
	}

	protected void onSuccess(int statusCode, Map<?, ?> headers) {
	}

	protected void onFailure(int statusCode, Map<?, ?> headers) {
	}
}
