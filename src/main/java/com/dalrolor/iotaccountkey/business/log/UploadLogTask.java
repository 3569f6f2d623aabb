/*
 * Uploads stored log records on a background thread, one tag at a time, after checking that a
 * network type is reported. For each tag, sendOneTagLogs reads records in batches from
 * TblLogHandler and joins their contents into one "$"-separated body prefixed by its MD5.
 * send2Server compresses and Base64-encodes that body and posts it synchronously. Depending on the
 * server's return_code, each record in the batch is then removed or has its retry count updated.
 */
package com.dalrolor.iotaccountkey.business.log;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolor.iotaccountkey.AkApplication;
import com.dalrolor.iotaccountkey.business.db.TblLogHandler;
import com.dalrolor.iotaccountkey.business.http.txz.BaseTxzHttpQuery;
import com.dalrolor.iotaccountkey.business.login.AkTokenGenerater;
import com.dalrolor.iotaccountkey.business.model.LogRecord;
import com.dalrolor.whq.android.util.DeviceUtil;
import com.dalrolor.whq.android.util.NetworkUtil;
import com.dalrolor.whq.android.util.StringUtil;
import com.dalrolor.whq.android.util.code.Base64;
import com.dalrolor.whq.android.util.http.HttpResult;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UploadLogTask extends AsyncTask<String, Integer, String> {
	
	private static final String TAG = UploadLogTask.class.getSimpleName();
	
	/**
	 * Sets the batch size passed to getRecordsByTag. A batch holding fewer records than this ends
	 * the loop for that tag.
	 */
	private static final int UPLOAD_LOG_COUNT_PER_TIME = 20;

	private Context ctx = null;

	public UploadLogTask(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i(TAG, "----- begin upload logs -----");
		
		// A blank network type ends the run before any database read, so records stay stored for a
		// later run.
		if (StringUtil.isBlank(NetworkUtil.getNetworkType(ctx))) {
			Log.i(TAG, "----- end upload logs: network is invalid -----");
			return null;
		}
		
		Set<String> tags = TblLogHandler.getDistinctTags();
		if (tags != null && !tags.isEmpty()) {
			for (String tag : tags) {
				if (tag == null) {
					continue;
				}

				sendOneTagLogs(tag);
			}
		}
		
		Log.i(TAG, "----- end upload logs -----");

		return null;
	}

	private void sendOneTagLogs(String tag) {
		// firstId starts at 0 and becomes the largest record id seen so far. It is passed to
		// getRecordsByTag as the starting point for each next batch.
		long firstId = 0;
		List<LogRecord> logs = null;
		boolean uploadSucc = false;
		
		// The loop repeats while a batch comes back full. With 45 records it reads batches of 20,
		// 20 and 5, and stops after the third. Null entries still count toward the size.
		do {
			logs = TblLogHandler.getRecordsByTag(tag, firstId,
					UPLOAD_LOG_COUNT_PER_TIME);
			
			uploadSucc = false;

			List<String> logContents = new ArrayList<String>(0);
			if (logs != null && !logs.isEmpty()) {
				for (LogRecord log : logs) {
					if (log == null) {
						continue;
					}

					// firstId is raised before the upload, whether or not the upload succeeds.
					if (log.getId() > firstId) {
						firstId = log.getId();
					}

					logContents.add(log.getContent());
				}

				String sendLogContent = generateSendLogContent(logContents);
				
				// If the network drops mid-tag, the method returns without removing or updating
				// the records in this batch.
				if (StringUtil.isBlank(NetworkUtil.getNetworkType(ctx))) {
					return;
				}

				HttpResult result = this.send2Server(tag, sendLogContent);

				if (result != null && result.checkCode()) {
					try {
						JSONObject jsonObj = new JSONObject(result.getResp());
						// A missing return_code defaults to -1, and any value other than 0 counts
						// as a failed upload.
						int rc = jsonObj.optInt("return_code", -1);
						if (rc == 0) {
							uploadSucc = true;
						}
					} catch (Exception ex) {
						Log.e(TAG, "parse json[" + result.getResp() + "] error: ", ex);
					}
				}

				// Records are deleted only after the server confirms. On failure they stay stored
				// and their try count is updated.
				if (uploadSucc) {// 上传成功
					for (LogRecord log : logs) {
						if (log == null) {
							continue;
						}

						TblLogHandler.removeOneLog(log.getId());
					}
				} else {// 上传失败
					for (LogRecord log : logs) {
						if (log == null) {
							continue;
						}

						TblLogHandler.updTryUploadTimes(log.getId());
					}
				}

			}
		} while (logs != null && logs.size() >= UPLOAD_LOG_COUNT_PER_TIME);
	}

	private HttpResult send2Server(String type, String content) {
		Log.i(TAG, "orig str: " + content);
		Map<String, String> map = new HashMap<String, String>();
		// The body is converted with the platform default charset, zlib-compressed by
		// CollectLogUtil.zLib, then Base64-encoded into the "content" form field.
		String base64Str = Base64.encodeToString(CollectLogUtil.zLib(content
				.getBytes()));

		Log.i(TAG, "base64 str: " + base64Str);
		map.put("type", type);
		map.put("content", base64Str);
		map.put(
				"ImFlag",
				AkTokenGenerater.encryptByStaticKey(DeviceUtil
						.getImei(AkApplication.getApplication())));

		String server = "http://yaoshi.example/fk/yaoshi/mobileLogServer/sendZipLog";

		BaseTxzHttpQuery http = new BaseTxzHttpQuery(ctx);

		HttpResult result = http
				.syncRequestByPostWithHttpURLConnection(server,
						936, map);

		return result;
	}

	private String generateSendLogContent(List<String> logList) {
		if (logList == null || logList.isEmpty()) {
			return "";
		}

		StringBuffer sb = new StringBuffer();
		boolean addSplit = false;
		for (String log : logList) {
			// Blank or null entries are skipped and add no separator, so the body never holds
			// empty "$$" slots.
			if (!StringUtil.isNotBlank(log)) {
				continue;
			}

			if (addSplit) {
				sb.append("$");
			} else {
				addSplit = true;
			}

			// Any "$" inside an entry becomes a space, so "$" only ever separates records.
			sb.append(log.replaceAll("\\$", " "));
		}

		String sbStr = sb.toString();

		if (StringUtil.isBlank(sbStr)) {
			return "";
		}

		Log.i(TAG, "before md5: " + sbStr);
		String md5Str = toMd5(sbStr);

		Log.i(TAG, "md5: " + md5Str);
		// Trace for entries ["a", "", "b$c"]: the body is "a$b c" and the result is md5("a$b c") +
		// "$a$b c". The hash covers only the joined body.
		return md5Str + "$" + sbStr;
	}

	private static String toMd5(String origStr) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };

		char str[] = null;
		try {
			byte strByte[] = origStr.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strByte);

			byte md[] = mdTemp.digest();
			int j = md.length;
			str = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];

				// Each digest byte becomes two lowercase hex characters, high nibble first. The &
				// 0xf masks off sign extension: for byte 0xAB (-85), byte0 >>> 4 gives 0x0FFFFFFA,
				// masked to 0xA, giving 'a' and then 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}

			return new String(str);
		} catch (Exception ex) {
			return null;
		}
	}
}
