/*
 * Checks whether a URL answers a HEAD request with a status outside 4xx and 5xx, reusing one HTTP
 * client that is created on first use and kept in a static field.
 */
package com.dalrolor.iotplus.chat.ui.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetUtils {
	static HttpClient mHttpClient;
	
	/**
	 * Runs synchronously on the calling thread. Any exception gives false; for example a 301 gives
	 * true and a 404 gives false.
	 */
	public static boolean validateUrl(String strUrl) {
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient();
		}
		boolean flag = false;
		try {
			HttpHead httpHead = new HttpHead(strUrl);
			HttpResponse response = mHttpClient.execute(httpHead);
			String code = String.valueOf(response.getStatusLine().getStatusCode());
			if (code.startsWith("4") || code.startsWith("5")) {
				flag = false;
			} else {
				flag = true;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}
}
