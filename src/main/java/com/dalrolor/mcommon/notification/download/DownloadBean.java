package com.dalrolor.mcommon.notification.download;

/**
 * One file to fetch: an id of the caller's choosing, where from, and where to save it.
 */
public class DownloadBean {
    public final String id;
    public final String url;
    public final String savePath;

    public DownloadBean(String id, String url, String savePath) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
    }
}
