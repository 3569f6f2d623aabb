package com.dalrolor.whq.android.util.http;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 发送http请求，只在HttpClientUtil检查过联网状态后调用
 *
 */
class HttpClientTools {

	private static final String TAG = HttpClientTools.class.getSimpleName();

	private static final int TIMEOUT_MILLISECOND = 30 * 1000;

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * http get请求，地址为 "http://" + host + file + "?" + query（query为null时不带"?"）
	 *
	 * @param charset 响应内容的字符集，空时用UTF-8
	 */
	static HttpResult httpGet(Context ctx, String host, String file, String query, String charset) {
		String url = "http://" + host + (file == null ? "" : file)
				+ (query == null ? "" : "?" + query);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(TIMEOUT_MILLISECOND);
			conn.setReadTimeout(TIMEOUT_MILLISECOND);
			conn.setUseCaches(false);
			return readResult(conn, charset);
		} catch (IOException e) {
			Log.e(TAG, "access url [" + url + "] exception: ", e);
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_SOCKET_FAIL, "");
		} catch (Exception e) {
			Log.e(TAG, "access url [" + url + "] exception: ", e);
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_EXCEPTION, "");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * http post请求，参数以UTF-8编码的表单发送
	 */
	static HttpResult httpPost(Context ctx, String url, Map<String, String> map) {
		HttpURLConnection conn = null;
		try {
			StringBuilder params = new StringBuilder();
			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (params.length() > 0) {
						params.append('&');
					}
					String value = entry.getValue() == null ? "" : entry.getValue();
					params.append(URLEncoder.encode(entry.getKey(), DEFAULT_CHARSET)).append('=')
							.append(URLEncoder.encode(value, DEFAULT_CHARSET));
				}
			}
			byte[] body = params.toString().getBytes(DEFAULT_CHARSET);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIMEOUT_MILLISECOND);
			conn.setReadTimeout(TIMEOUT_MILLISECOND);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + DEFAULT_CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readResult(conn, DEFAULT_CHARSET);
		} catch (IOException e) {
			Log.e(TAG, "access url [" + url + "] exception: ", e);
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_SOCKET_FAIL, "");
		} catch (Exception e) {
			Log.e(TAG, "access url [" + url + "] exception: ", e);
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_EXCEPTION, "");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 200时返回成功和响应内容，其他状态码返回ERR_CODE_HTTP_CODE_ERROR和错误内容
	 */
	private static HttpResult readResult(HttpURLConnection conn, String charset) throws IOException {
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		String resp = "";
		if (in != null) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			in.close();
			resp = bytes.toString(charset == null || charset.trim().length() == 0
					? DEFAULT_CHARSET : charset);
		}
		if (status != HttpURLConnection.HTTP_OK) {
			Log.w(TAG, "http status " + status + " from [" + conn.getURL() + "]");
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_CODE_ERROR, resp);
		}
		return new HttpResult(HttpErrorCodeConstant.ERR_CODE_SUCCESS, resp);
	}
}
