package com.dalrolor.iotplus.api.impl.network;

import android.os.Handler;
import android.os.Looper;

import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.iotplus.util.EncoderUtil;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the account server, run by GLRequestExecutor. The reply envelope
 * {"code", "message"/"msg", "data"} is handed to onSuccess as a map of strings: "code" as text,
 * "message" and "msg" both filled, "data" as text (JSON text when the server sent an object).
 * When no readable reply came, onFailure gets a map with only "message" and "msg". Both are
 * called on the main thread, since callers go on to dialogs.
 */
public class GLRequest implements Runnable {

	private static final int TIMEOUT = 15000;

	protected String url;
	protected String method;
	protected String body;
	protected String sign;
	protected String contentType = "text/plain; charset=utf-8";

	public GLRequest(String url) {
		this.url = url;
		this.method = "get";
	}

	public GLRequest(String url, String method, List<NameValuePair> params) {
		this.url = url;
		this.method = method;
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(pair.getName()).append('=').append(EncoderUtil.encode(pair.getValue()));
			}
		}
		this.body = sb.toString();
		this.contentType = "application/x-www-form-urlencoded; charset=utf-8";
	}

	@Override
	public void run() {
		final Map<String, String> result = new HashMap<String, String>();
		boolean ok = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// The server finds the session key of a request by its token.
			conn.setRequestProperty("X-Token", Config.TOKEN);
			if (sign != null && sign.length() > 0) {
				conn.setRequestProperty("X-Sign", sign);
			}
			if ("post".equalsIgnoreCase(method)) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				byte[] out = (body == null ? "" : body).getBytes("UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(out);
				os.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			String text = buf.toString("UTF-8");
			LogDebugger.println("GLRequest " + url + " -> " + text);
			JSONObject json = new JSONObject(text);
			String message = json.optString("message", json.optString("msg", ""));
			result.put("code", json.optString("code", ""));
			result.put("message", message);
			result.put("msg", json.optString("msg", message));
			Object data = json.opt("data");
			result.put("data", data == null || data == JSONObject.NULL ? "" : data.toString());
			ok = true;
		} catch (Exception e) {
			LogDebugger.println("GLRequest " + url + " failed: " + e);
			result.clear();
			result.put("message", "网络连接失败，请稍后再试。");
			result.put("msg", "网络连接失败，请稍后再试。");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final boolean success = ok;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					onSuccess(result);
				} else {
					onFailure(result);
				}
			}
		});
	}

	protected void onSuccess(Map<?, ?> result) {
	}

	protected void onFailure(Map<?, ?> result) {
	}
}
