/*
 * Static helpers that send HTTP GET or form-encoded POST requests and return an HttpResult holding
 * an HttpErrorCodeConstant code and, where present, the response text. Every request method first
 * checks the reported network type; if it is blank, it returns the airplane-mode or no-network
 * code without sending anything. GET and the map-based doPost hand the request to HttpClientTools
 * and turn a null reply into a response-error result. The two doPostByHttpURLConnection overloads
 * run the request themselves and differ only in how the body is built.
 */
package com.dalrolor.whq.android.util.http;

import android.content.Context;
import android.util.Log;

import com.dalrolor.whq.android.util.NetworkUtil;
import com.dalrolor.whq.android.util.StringUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * http请求工具类
 * 
 */
public class HttpClientUtil {

	private static final String TAG = HttpClientUtil.class.getSimpleName();

	/**
	 * http请求
	 * 
	 * @param ctx
	 * @param url
	 * @param charset
	 * @return
	 */
	public static HttpResult doGetFromUrl(Context ctx, String url, String charset) {
		try {
			URL u = new URL(url);
			String host = u.getAuthority();
			String file = u.getPath();
			String query = u.getQuery();

			return doGet(ctx, host, file, query, charset);
		} catch (Exception e) {
			Log.e(TAG, "parse url(" + url + ") exception: ", e);
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_NO_NET);
		}
	}

	/**
	 * http get请求
	 * 
	 * @param ctx
	 * @param host
	 * @param file
	 * @param query
	 * @param charset
	 * @return
	 */
	public static HttpResult doGet(Context ctx, String host, String file, String query, String charset) {

		if (StringUtil.isBlank(NetworkUtil.getNetworkType(ctx))) {
			if (NetworkUtil.isAirplaneModeOn(ctx)) {
				return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE);
			}
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_NO_NET);
		}
		// Start time, used only for the duration log below.
		long bg = System.currentTimeMillis();
		HttpResult result = HttpClientTools.httpGet(ctx, host, file, query, charset);
		if (result == null) {
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_RESPONSE_ERROR, "resp null");
		}
		// When query is null the logged address ends in "?null".
		Log.i(TAG, "[" + host + file + "?" + query + "] return[" + result + "]");
		Log.i(TAG, "doGet() 耗时：" + (System.currentTimeMillis() - bg) + "ms");
		return result;
	}

	/**
	 * http post请求
	 * 
	 * @param ctx
	 * @param url
	 * @param map 请求参数
	 * @return
	 */
	public static HttpResult doPost(Context ctx, String url, Map<String, String> map) {

		if (StringUtil.isBlank(NetworkUtil.getNetworkType(ctx))) {
			if (NetworkUtil.isAirplaneModeOn(ctx)) {
				return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE);
			}
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_NO_NET);
		}
		// Unlike doGet, no timing is logged here.
		HttpResult result = HttpClientTools.httpPost(ctx, url, map);
		if (result == null) {
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_RESPONSE_ERROR, "resp null");
		}
		Log.i(TAG, url + ", params[" + map + "] return[" + result + "]");
		return result;
	}
	
	/**
	 * http post请求(采用HttpURLConnection)
	 * 
	 * @param ctx
	 * @param urlstr
	 * @param map 请求参数
	 * @return
	 */
	public static HttpResult doPostByHttpURLConnection(Context ctx, String urlstr, Map<String, String> map) {
		if (StringUtil.isBlank(NetworkUtil.getNetworkType(ctx))) {
			if (NetworkUtil.isAirplaneModeOn(ctx)) {
				return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE);
			}
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_NO_NET);
		}
		
		URL url = null; 
		HttpURLConnection conn = null;
		try {
			url = new URL(urlstr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);   
		    conn.setRequestMethod("POST");
			// Connect and read each time out after 30 seconds; a timeout surfaces as an exception
			// and falls into the catch below.
			conn.setConnectTimeout(30*1000);
			conn.setReadTimeout(30*1000);
		    conn.setUseCaches (false);
		    conn.setInstanceFollowRedirects(true);
		    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    conn.connect();
		    
		    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		    StringBuffer params = new StringBuffer("");
		    
			// A null map sends an empty body.
			if (map != null) {
				int idx = 0;
				Set<String> keys = map.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String key = it.next();
					String value = map.get(key);
					// The post-increment puts "&" only between pairs, so {a=1, b=2} becomes
					// "a=1&b=2"; pair order follows the map's iteration order. Values are UTF-8
					// URL-encoded, keys are appended as given, and a null value makes URLEncoder
					// throw, which ends in the catch.
					if (idx++ > 0) {
						params.append("&");
					}
					params.append(key + "=" + URLEncoder.encode(value, "utf-8"));
				}
			}
			out.writeBytes(params.toString());
			out.flush();
			out.close();
		    
		    // For an error status such as 404, HttpURLConnection throws here, so the caller gets
		    // ERR_CODE_HTTP_CODE_ERROR instead of the error body.
		    InputStream in = conn.getInputStream();
		    InputStreamReader isr = new InputStreamReader(in);
	        BufferedReader bufReader = new BufferedReader(isr);
	        String line = "";
	        String sbf = "";
	        // readLine drops line breaks, so a multi-line response is joined into one line; the
	        // reader decodes with the platform default charset.
	        while ((line = bufReader.readLine()) != null) {
	        	sbf += line;
	        }
			Log.i(TAG, url + ", params[" + map + "] return[" + sbf + "]");
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_SUCCESS, sbf);
		} catch (Exception e) {
			Log.e(TAG, "access url [" + urlstr + "] exception: ", e);
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_CODE_ERROR, "");
		} finally {
			// The connection is released on both the success and the exception path.
			if (conn != null) {
				conn.disconnect();
			}
		}	
	}
	
	/**
	 * http post请求(采用HttpURLConnection)
	 * 
	 * @param ctx
	 * @param urlstr
	 * @param requestQuery 请求参数
	 * @return
	 */
	public static HttpResult doPostByHttpURLConnection(Context ctx, String urlstr, String requestQuery) {
		if (StringUtil.isBlank(NetworkUtil.getNetworkType(ctx))) {
			if (NetworkUtil.isAirplaneModeOn(ctx)) {
				return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE);
			}
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_NO_NET);
		}
		
		URL url = null; 
		HttpURLConnection conn = null;
		try {
			url = new URL(urlstr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);   
		    conn.setRequestMethod("POST");
			conn.setConnectTimeout(30*1000);
			conn.setReadTimeout(30*1000);
		    conn.setUseCaches (false);
		    conn.setInstanceFollowRedirects(true);
		    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		    conn.connect();
		    
		    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The query string is written as-is, so the caller must pass it already form-encoded;
			// a null value throws and ends in the catch.
			out.writeBytes(requestQuery);
			out.flush();
			out.close();
		    
		    InputStream in = conn.getInputStream();
		    InputStreamReader isr = new InputStreamReader(in);
	        BufferedReader bufReader = new BufferedReader(isr);
	        String line = "";
	        String sbf = "";
	        while ((line = bufReader.readLine()) != null) {
	        	sbf += line;
	        }
			Log.i(TAG, url + ", requestQuery[" + requestQuery + "] return[" + sbf + "]");
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_SUCCESS, sbf);
		} catch (Exception e) {
			Log.e(TAG, "access url [" + urlstr + "] exception: ", e);
			return new HttpResult(HttpErrorCodeConstant.ERR_CODE_HTTP_CODE_ERROR, "");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}	
	}
}
