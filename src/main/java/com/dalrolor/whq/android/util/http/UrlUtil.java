package com.dalrolor.whq.android.util.http;

import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;

/**
 * url工具类
 *
 */
public class UrlUtil {

	private static final String TAG = UrlUtil.class.getSimpleName();

	/**
	 * 把参数拼接到url后面，例如 ("http://h/p", {a=1, b=x y}, true) 得到 "http://h/p?a=1&b=x+y"；
	 * url中已有"?"时用"&"接上。null值作空串。
	 *
	 * @param encode 是否对参数名和值做UTF-8的url编码
	 */
	public static String generateUrl(String url, Map<String, String> params, boolean encode) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		char sep;
		if (sb.indexOf("?") < 0) {
			sep = '?';
		} else if (sb.charAt(sb.length() - 1) == '?' || sb.charAt(sb.length() - 1) == '&') {
			sep = 0;
		} else {
			sep = '&';
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sep != 0) {
				sb.append(sep);
			}
			sep = '&';
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(encode ? encode(entry.getKey()) : entry.getKey());
			sb.append('=');
			sb.append(encode ? encode(value) : value);
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "encode [" + s + "] exception: ", e);
			return s;
		}
	}
}
