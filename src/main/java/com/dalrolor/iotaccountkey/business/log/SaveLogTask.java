/*
 * Writes one tagged log entry through TblLogHandler.saveOneLog on an AsyncTask background thread,
 * so the caller does not block on the write; it returns null and onPostExecute does nothing.
 */
package com.dalrolor.iotaccountkey.business.log;

import android.os.AsyncTask;

import com.dalrolor.iotaccountkey.business.db.TblLogHandler;

public class SaveLogTask extends AsyncTask<String, Integer, String> {

	private String logTag;
	private String logContent;

	public SaveLogTask(String logTag, String logContent) {
		this.logTag = logTag;
		this.logContent = logContent;
	}

	@Override
	protected String doInBackground(String... params) {
		TblLogHandler.saveOneLog(logTag, logContent);

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
