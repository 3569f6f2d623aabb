/*
 * Holds one cached value with its key and an absolute expiry time in epoch milliseconds, which the
 * cache manager tests through isValid.
 */
package com.dalrolor.whq.android.util.cache;

public class CacheRecord {
	private String key = "";
	/**
	 * 存储的值
	 */
	private Object value = null;
	/**
	 * 过期的时间点，大于这个时间点即为过期
	 */
	private long timeoutTimestamp  = System.currentTimeMillis();

	public CacheRecord() {
		
	}
	
	public CacheRecord(String key, Object value, long timeoutTimestamp) {
		this.key = key;
		this.value = value;
		this.timeoutTimestamp = timeoutTimestamp;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public long getTimeoutTimestamp() {
		return timeoutTimestamp;
	}

	public void setTimeoutTimestamp(long timeoutTimestamp) {
		this.timeoutTimestamp = timeoutTimestamp;
	}
	
	/**
	 * The comparison is strict, so a record expiring at the current millisecond is already
	 * invalid; a record from the no-argument constructor is therefore invalid unless its timestamp
	 * is later raised.
	 */
	public boolean isValid() {
		if(timeoutTimestamp > System.currentTimeMillis()) {
			return true;
		}
		else {
			return false;
		}
	}
}
