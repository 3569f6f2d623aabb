/*
 * Serializable progress record for one download: source URL, expected and downloaded byte counts,
 * creation time and final path. DownloadFileTask fills and updates it, FileDownloadingUtil
 * persists it, and equality and hashing depend only on the URL.
 */
package com.dalrolor.whq.android.util.download;

import java.io.Serializable;

/**
 * 文件下载相关的信息对象，包括下载链接，存储的本地文件名称
 *
 */
public class FileDownloadingInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String downloadUrl = "";
	/**
	 * Compared with a fresh size probe to decide whether a partial temp file still belongs to the
	 * same file.
	 */
	private long fileTotalSize = 0L;
	private long downloadedSize = 0L;
	private long refreshTimestamp = 0L;
	private String localSavePath = "";

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getFileTotalSize() {
		return fileTotalSize;
	}

	public String getFileTotalSizeDesc() {
		return getFileSizeDesc(fileTotalSize);
	}

	public void setFileTotalSize(long fileTotalSize) {
		this.fileTotalSize = fileTotalSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public String getDownloadedSizeDesc() {
		return getFileSizeDesc(downloadedSize);
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public long getRefreshTimestamp() {
		return refreshTimestamp;
	}

	public void setRefreshTimestamp(long refreshTimestamp) {
		this.refreshTimestamp = refreshTimestamp;
	}

	public String getLocalSavePath() {
		return localSavePath;
	}

	public void setLocalSavePath(String localSavePath) {
		this.localSavePath = localSavePath;
	}

	@Override
	public String toString() {
		return "downloadUrl:" + this.getDownloadUrl();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (this.getDownloadUrl() == null) {
			return false;
		}
		if (o == null) {
			return false;
		}
		if (!(o instanceof FileDownloadingInfo)) {
			return false;
		}

		FileDownloadingInfo info = (FileDownloadingInfo) o;
		return this.getDownloadUrl().equals(info.getDownloadUrl());
	}

	@Override
	public int hashCode() {
		if (this.getDownloadUrl() == null) {
			// Constant for a null URL, consistent with equals.
			return 100;
		}
		return this.getDownloadUrl().hashCode();
	}

	/**
	 * Uses integer division, so values are truncated, for example 1,572,864 bytes gives "1MB".
	 * Thresholds are strict, so exactly 1,048,576 gives "1024KB" and exactly 1024 gives "1024B".
	 */
	private static String getFileSizeDesc(long bytesSize) {
		long mb = 1024 * 1024;

		if (bytesSize > mb) {
			return (bytesSize / mb) + "MB";
		}

		long kb = 1024;
		if (bytesSize > kb) {
			return (bytesSize / kb) + "KB";
		}

		return bytesSize + "B";
	}
}
