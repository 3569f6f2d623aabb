/*
 * Checks a server for a newer app build, asks the user whether to upgrade, downloads the package
 * with a progress dialog and hands it to the system installer. run() does the blocking network
 * read and parses the response into info, then posts message 1 to the handler, which shows the
 * confirm dialog. The dialog's confirm button starts downLoadApk, whose worker thread fetches the
 * file and calls installApk. Failures post message 2 or 3 so that the toast appears on the
 * handler's thread. The handler binds to the looper of the thread that constructs this object, so
 * construction belongs on the UI thread.
 */
package com.dalrolor.iotplus.chat.ui.util;

import com.dalrolor.mcommon.util.ResourceHelper;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateTask implements Runnable {
	private final static String TAG = UpdateTask.class.getName();
	private Activity activity;
	/**
	 * Replaced by the parsed result in run(); the dialog and the download read it afterwards.
	 */
	private UpdateInfo info = new UpdateInfo();
	
	public UpdateTask(Activity activity) {
		super();
		this.activity = activity;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 1 shows the upgrade dialog, 2 reports a failed info fetch, and 3 a failed download.
			switch (msg.what) {
			case 1:
				showUpdataDialog();
				break;
			case 2:
				Toast.makeText(activity, "\u83b7\u53d6\u670d\u52a1\u5668\u66f4\u65b0\u4fe1\u606f\u5931\u8d25", Toast.LENGTH_SHORT).show();
				qiutUpdate();
				break;
			case 3:
				Toast.makeText(activity, "\u4e0b\u8f7d\u65b0\u7248\u672c\u5931\u8d25", Toast.LENGTH_SHORT).show();
				qiutUpdate();
				break;
			default:
				qiutUpdate();
				break;
			}
		}
	};
	
	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL url = new URL("");
			Message msg = new Message();
			conn = (HttpURLConnection) url.openConnection();
			// Only the connect step is limited, to 5000 ms; no read timeout is set here.
			conn.setConnectTimeout(5000);
			is = conn.getInputStream();
			info = AutoUpdateManager.getUpdataInfo(is);
			if (info == null) {
				msg.what = 2;
				handler.sendMessage(msg);
				return;
			}
			Log.i(TAG, String.format("check update remoteVersion[%d] localVersion[%d]", info.versionCode, AutoUpdateManager.getVersionCode(activity)));
			// The test is strict: an equal or lower remote versionCode takes the no-upgrade path.
			if (info.versionCode > AutoUpdateManager.getVersionCode(activity)) {
				Log.i(TAG, "\u7248\u672c\u53f7\u4e0d\u540c ,\u63d0\u793a\u7528\u6237\u5347\u7ea7 ");
				msg.what = 1;
				handler.sendMessage(msg);
			} else {
				Log.i(TAG, "\u7248\u672c\u53f7\u76f8\u540c\u65e0\u9700\u5347\u7ea7");
				qiutUpdate();
			}
		} catch (Exception e) {
			qiutUpdate();
		} finally {
			// Closes the stream and the connection on every path, including the early return.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void showUpdataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("\u5347\u7ea7");
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Layout and view ids are resolved from name strings through ResourceHelper.getId.
		View v = inflater.inflate(ResourceHelper.getId(activity, "R.layout.sdo_update_info"), null);
		TextView text1 = (TextView) v.findViewById(ResourceHelper.getId(activity, "R.id.text1"));
		text1.setText("\u68c0\u6d4b\u5230\u65b0\u7248\u672c(" + info.versionName + ")\uff0c\u662f\u5426\u5347\u7ea7\u6e38\u620f\uff1f");
		TextView text2 = (TextView) v
				.findViewById(ResourceHelper.getId(activity, "R.id.text2"));
		text2.setText(info.description);
		builder.setView(v);
		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				qiutUpdate();
			}
		});
		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void downLoadApk() {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("\u6b63\u5728\u4e0b\u8f7d\u66f4\u65b0...");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					String[] ss = info.url.split("/");
					// The saved file name joins the first two underscore-separated parts of the
					// last URL segment, so app_2_release.apk gives app2. A segment without an
					// underscore throws, and the catch reports that as message 3.
					File file = AutoUpdateManager.getFileFromServer(info.url, pd, ss[ss.length-1].split("_")[0]+ss[ss.length-1].split("_")[1]);
					// Throwing sends a null file down the same dismiss-and-report path as any
					// other failure.
					if (file == null) {
						throw new Exception();
					}
					pd.dismiss();
					installApk(file);
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	 
	private void qiutUpdate() {
	}

	private void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The flag lets the installer start as a new task, and finishing the activity afterwards
		// closes this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
		activity.finish();
	}
}
