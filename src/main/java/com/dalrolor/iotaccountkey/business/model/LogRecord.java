package com.dalrolor.iotaccountkey.business.model;

/**
 * One row of tbl_log: a log line waiting for upload under its tag.
 */
public class LogRecord {
    private long id;
    private String tag;
    private String time;
    private String content;
    private int tryUploadTimes;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTryUploadTimes() {
        return tryUploadTimes;
    }

    public void setTryUploadTimes(int tryUploadTimes) {
        this.tryUploadTimes = tryUploadTimes;
    }
}
