/*
 * Downloads one file over HTTP on an AsyncTask background thread, resuming from a partial ".tmp"
 * file when a saved progress record matches it. The task first probes the file size, following 302
 * redirects by hand with up to three attempts. It then opens a RandomAccessFile sized to that
 * length, asks for the remaining bytes with a Range header, and writes each buffer, saving
 * progress through FileDownloadingUtil after every write. The downloadContinue flag is set in
 * onPreExecute, cleared by setDownloadContinue or cancelDownload, and checked around each write to
 * pause. On success the temp file is renamed to the final path, and onPostExecute reports a result
 * code through the callback.
 */
package com.dalrolor.whq.android.util.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolor.whq.android.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过http异步下载文件的操作
 *
 */
public class DownloadFileTask extends AsyncTask<String, Integer, String> {
	private static final String TAG = DownloadFileTask.class.getSimpleName();
	/**
	 * 进度条的最大值
	 */
	public static final int PROGRESS_MAX = 100;

	/**
	 * 下载成功
	 */
	public static final int DOWNLOAD_RESULT_SUCCESS = 0;
	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_RESULT_FAILED = 1;
	/**
	 * 下载暂停
	 */
	public static final int DOWNLOAD_RESULT_PAUSED = 2;

	/**
	 * 下载进度及下载结果的回调
	 *
	 */
	public interface DownloadFileCallback {
		/**
		 * Called on the UI thread from onProgressUpdate with a percentage from 0 to 100 and the
		 * task's shared progress record.
		 */
		public void callbackProgressUpdate(Integer progress,
				FileDownloadingInfo fileDownloadingInfo);
		/**
		 * Called from onPostExecute with one of the DOWNLOAD_RESULT_* codes; the record is still
		 * null if the size probe failed before getTempFile ran.
		 */
		public void callbackRunComplete(int downloadResult,
				FileDownloadingInfo fileDownloadingInfo);
	}

	private Context ctx = null;

	private DownloadFileCallback callback = null;

	/**
	 * Starts as FAILED, so any path that returns early without setting it reports failure.
	 */
	private int downloadResult = DOWNLOAD_RESULT_FAILED;
	private boolean downloadContinue = false; // 是否继续下载的标志
	/**
	 * Size from the probe; it sizes the temp file, bounds the Range header, is the divisor for the
	 * percentage and is the target for the completion check.
	 */
	private long fileRealSize = 0L;

	/**
	 * 文件的下载路径
	 */
	private String fileUrl = "";
	/**
	 * 文件的本地存储路径
	 */
	private String localSavePath = "";

	/**
	 * Bytes land here first and are renamed to localSavePath only when the downloaded count equals
	 * fileRealSize.
	 */
	private String tmpFileSavePath = ""; // 下载中的临时文件位置
	/**
	 * Name under which FileDownloadingUtil stores and looks up the progress record.
	 */
	private String downloadingFileName = ""; // 下载进度信息的存储名

	/**
	 * 正在下载文件的进度保存对象
	 */
	private FileDownloadingInfo fileDownloadingInfo = null;

	/**
	 * Set by cancelDownload and acted on in onPostExecute, after the background loop has stopped
	 * and closed the file.
	 */
	private boolean deleteAllFiles = false; // 删除所有的相关文件

	/**
	 * 构造方法
	 *
	 * @param ctx
	 * @param callback
	 * @param fileUrl
	 * @param localSavePath
	 * @param downloadingFileName
	 */
	public DownloadFileTask(Context ctx, DownloadFileCallback callback,
			String fileUrl, String localSavePath, String downloadingFileName) {
		this.ctx = ctx;
		this.callback = callback;
		this.fileUrl = fileUrl;
		this.localSavePath = localSavePath;
		// For example "/sdcard/a.apk" gives "/sdcard/a.apk.tmp".
		this.tmpFileSavePath = this.localSavePath + ".tmp";
		this.downloadingFileName = downloadingFileName;
	}

	/**
	 * Description	在doInBackground(Params...)之前被调用，在ui线程执行
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Must be true before doInBackground starts, otherwise the loop would pause on its first
		// buffer.
		this.downloadContinue = true;
	}

	/**
	 * Description	耗时的操作在此执行，不能在此更改UI对象，如果要更改，需要调用 publishProgress(Progress...)
	 * @param  params	String... 请求地址，构造此对象的时候赋值给成员变量了，在此直接使用成员变量
	 * @return String	请求执行完毕的返回值
	 */
	@Override
	protected String doInBackground(String... params) {
		if (this.ctx == null) {
			this.downloadResult = DOWNLOAD_RESULT_FAILED;
			return null;
		}

		// downloadFile always returns null; the outcome travels in downloadResult instead.
		return downloadFile();
	}

	/**
	 * 在doInBackground(Params...)中被publishProgress(Progress...)后，在ui线程中执行
	 * @param values
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		if (this.callback != null) {
			this.callback.callbackProgressUpdate(values[0],
					this.fileDownloadingInfo);
		}
	}

	/**
	 * Description	取消时在ui线程中被调用
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Description	当在doInBackground(Params...)请求完毕后，在ui线程中被运行
	 * @param result	doInBackground(Params...)执行完毕的返回值可以写个String...
	 */
	@Override
	protected void onPostExecute(String result) {
		// Lets isDownloadContinue report false once the task has finished.
		this.downloadContinue = false;

		if (this.deleteAllFiles) {
			this.deleteAllFiles = false;
			// Runs only after a cancel request and removes the temp file, the final file and the
			// saved record.
			deleteAllFiles();
		}

		if (this.callback != null) {
			this.callback.callbackRunComplete(this.downloadResult,
					this.fileDownloadingInfo);
		}
	}

	/**
	 * 下载文件
	 *
	 * @return
	 */
	private String downloadFile() {
		InputStream inputStream = null;
		RandomAccessFile outputStream = null;
		HttpURLConnection connection = null;
		URL url = null;

		try {
			// getFileSize may replace fileUrl with a redirect target, so it must run before the
			// URL below is built.
			this.fileRealSize = getFileSize(); // 先设置文件的大小
			if (this.fileRealSize <= 0L) {
				this.downloadResult = DOWNLOAD_RESULT_FAILED;
				return null;
			}

			url = new URL(this.fileUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Redirects were already resolved during the size probe, which left the final address
			// in fileUrl.
			connection.setInstanceFollowRedirects(false); // 不自动跳转重定向
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			// Asks for an uncompressed body so that the bytes read can be compared with the probed
			// length.
			connection.setRequestProperty("Accept-Encoding", "identity");

			if (connection == null)
				return null;

			// 获取的文件流操作对象
			outputStream = getTempFile();

			// getTempFile has set fileDownloadingInfo, from the saved record or as a fresh record
			// at 0, and has positioned the file at this offset.
			long downloadedSize = this.fileDownloadingInfo.getDownloadedSize();
			int bufferSize = 8192;
			byte[] bufArray = new byte[bufferSize];
			int readLen = 0;
			int lastRate = -1;
			// Range：是用来判断客户端请求那一部分,一般数据的起始要填的是已经下载数据大小，末尾填的是整个文件的大小
			connection.setRequestProperty("Range",
					"bytes=" + downloadedSize + "-" + fileRealSize);
			// getInputStream sends the request, so the Range header must be set before this call.
			inputStream = connection.getInputStream();
			// Checked only when resuming; a fresh download already writes from offset 0.
			if (downloadedSize > 0L
					&& connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 服务器未按Range返回，收到的是完整内容，从文件开头重新写入
				downloadedSize = 0L;
				outputStream.seek(0L);
				this.fileDownloadingInfo.setDownloadedSize(0L);
			}

			while ((readLen = inputStream.read(bufArray, 0, bufferSize)) != -1) {
				// Checked before writing, so a pause takes effect without storing the buffer just
				// read.
				if (!this.downloadContinue) {
					this.downloadResult = DOWNLOAD_RESULT_PAUSED;
					break;
				}
				outputStream.write(bufArray, 0, readLen);
				downloadedSize += readLen;
				this.fileDownloadingInfo.setDownloadedSize(downloadedSize);

				// Progress is saved after every buffer of at most 8192 bytes, so a later run can
				// resume from the last recorded offset.
				FileDownloadingUtil.saveDownloadingInfo(this.ctx,
						this.fileDownloadingInfo, this.downloadingFileName);

				// For example, 3,000,000 of 12,000,000 bytes gives 25; lastRate limits
				// publishProgress to once per change of a whole percent.
				int downloadRate = (int) (downloadedSize * 100.0f / fileRealSize);
				if (downloadRate != lastRate) {
					publishProgress(downloadRate);
					lastRate = downloadRate;
				}

				if (!this.downloadContinue) {
					this.downloadResult = DOWNLOAD_RESULT_PAUSED;
					break;
				}
			}

			// readLen is -1 only at the end of the stream; after a pause break it holds the last
			// read count, so the PAUSED result stays.
			if (readLen == -1) {
				if (fileRealSize == this.fileDownloadingInfo
						.getDownloadedSize()) {
					competeDownload();
					this.downloadResult = DOWNLOAD_RESULT_SUCCESS;
				} else {
					// The stream ended short of the probed size; the temp file and saved record
					// are kept.
					this.downloadResult = DOWNLOAD_RESULT_FAILED;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, TAG + " download file from url[" + url
					+ "]  Exception: ", e);
			// Any exception from the network, the file or the streams ends the run as FAILED.
			this.downloadResult = DOWNLOAD_RESULT_FAILED;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}

			if (connection != null)
				connection.disconnect();
		}

		return null;
	}

	/**
	 * 删除所有和当前文件相关的文件，包括下载的文件和临时文件
	 */
	private void deleteAllFiles() {
		try {
			File tmpFile = new File(this.tmpFileSavePath);
			tmpFile.delete();

			File localFile = new File(this.localSavePath);
			localFile.delete();

			FileDownloadingUtil.removeDownloadingInfo(this.ctx,
					this.downloadingFileName);
		} catch (Exception e) {
			Log.e(TAG, "删除下载的文件失败：", e);
		}

	}

	/**
	 * 下载完成的相关处理
	 */
	private void competeDownload() {
		try {
			(new File(this.tmpFileSavePath)).renameTo(new File(
					this.localSavePath));
		} catch (Exception e) {
			Log.e(TAG, "下载完成的处理失败：", e);
		}
	}

	/**
	 * 获取待下载文件的真实大小，遇到302重定向时更新下载地址后重新获取
	 *
	 * @return
	 */
	private long getRealFileSize() {
		// Connects without following redirects. On a 302 with a Location header it stores the new
		// address in fileUrl and recurses; on a 200 it returns Content-Length, which can be -1
		// when unknown. Any other code, an exception, or a 302 without a location gives 0.
		HttpURLConnection connection = null;
		try {
			URL url = new URL(this.fileUrl);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.connect();
			switch (connection.getResponseCode()) {
			case HttpURLConnection.HTTP_MOVED_TEMP:
				String location = connection.getHeaderField("Location"); // 获取要重定向的地址
				if (StringUtil.isNotBlank(location)) {
					this.fileUrl = location.trim();
					return getRealFileSize();
				}
				return 0L;

			case HttpURLConnection.HTTP_OK:
				return connection.getContentLength();
			}
		} catch (Exception e) {
			Log.e(TAG, TAG + " get file size from url[" + this.fileUrl
					+ "] error: ", e);
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return 0L;
	}

	/**
	 * 获取待下载文件的大小
	 *
	 * @return
	 */
	private long getFileSize() {
		long fileSize = 0;
		// Up to three probes, stopping at the first positive size; otherwise the last non-positive
		// value is returned and downloadFile treats it as failure.
		for (int i = 0; i < 3; i++) {
			fileSize = getRealFileSize();
			if (fileSize > 0l) {
				break;
			}
		}

		Log.i(TAG, TAG + " get file size : " + fileSize);

		return fileSize;
	}

	/**
	 * 获取本地保存文件的临时文件的操作对象，如果本地保存路径中已经存在未下载完成的文件，则取出记录
	 *
	 * @return
	 */
	private RandomAccessFile getTempFile() {
		try {
			File file = new File(this.tmpFileSavePath);
			// Resumes only when the temp file exists and its saved record has the same total size
			// as the current probe.
			if (file.exists()) {
				this.fileDownloadingInfo = FileDownloadingUtil
						.getFileDownloadingInfo(this.ctx,
								this.downloadingFileName);
				if (this.fileDownloadingInfo == null) {
					// A temp file with no saved record cannot be resumed, so it is discarded.
					file.delete();
				} else if (this.fileRealSize != this.fileDownloadingInfo
						.getFileTotalSize()) {
					// 对上次下载的文件大小和这次的文件大小发生了变化，认为不是同一个文件，删除之前下载的文件
					file.delete();
					this.fileDownloadingInfo = null;
				}
			}
			if (this.fileDownloadingInfo == null) {
				this.fileDownloadingInfo = new FileDownloadingInfo();
				this.fileDownloadingInfo.setDownloadedSize(0L);
				this.fileDownloadingInfo.setDownloadUrl(this.fileUrl);
				this.fileDownloadingInfo.setLocalSavePath(this.localSavePath);
				this.fileDownloadingInfo.setFileTotalSize(this.fileRealSize);
				this.fileDownloadingInfo.setRefreshTimestamp(System
						.currentTimeMillis());
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			// Mode "rwd" writes file content synchronously to storage on each write.
			RandomAccessFile outputStream = new RandomAccessFile(file, "rwd");
			// Sized to the full length up front, then positioned at the resume offset, which is 0
			// for a new record.
			outputStream.setLength(this.fileRealSize);
			outputStream.seek(this.fileDownloadingInfo.getDownloadedSize());
			return outputStream;
		} catch (Exception e) {
			Log.e(TAG, TAG + " getTempFile() error: ", e);
		}

		return null;
	}

	/**
	 * 设置是否可以继续下载
	 *
	 * @param flag
	 */
	public void setDownloadContinue(boolean flag) {
		// Passing false makes a running loop stop at its next check with the PAUSED result.
		downloadContinue = flag;
	}

	/**
	 * 是否可以继续下载
	 *
	 * @return
	 */
	public boolean isDownloadContinue() {
		return this.downloadContinue;
	}

	/**
	 * 取消当前文件的下载
	 */
	public void cancelDownload() {
		// Stops the loop like a pause, and also marks the files for deletion in onPostExecute.
		this.downloadContinue = false;
		this.deleteAllFiles = true;
	}

	/**
	 * Loads the saved record on first access, so callers can show earlier progress before the task
	 * has run.
	 */
	public FileDownloadingInfo getFileDownloadingInfo() {
		if (this.fileDownloadingInfo == null) {
			this.fileDownloadingInfo = FileDownloadingUtil
					.getFileDownloadingInfo(this.ctx, this.downloadingFileName);
		}
		return this.fileDownloadingInfo;
	}
}
