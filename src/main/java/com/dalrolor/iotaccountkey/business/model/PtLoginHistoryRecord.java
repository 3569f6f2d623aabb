/*
 * Plain holder for one login history entry, made of nine text fields with matching getters and
 * setters. It has no parsing logic of its own.
 */
package com.dalrolor.iotaccountkey.business.model;

public class PtLoginHistoryRecord {

	/**
	 * Each field starts as "", so a getter returns "" rather than null until the matching setter
	 * is called; a setter can still store null.
	 */
	private String clientip = "";
	private String appid = "";
	private String logCity = "";
	private String logTime = "";
	private String areaid = "";
	private String logType = "";
	private String sndaid = "";
	private String logApp = "";
	private String ptId = "";
	

	public String getClientip() {
		return clientip;
	}

	public void setClientip(String clientip) {
		this.clientip = clientip;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getLogCity() {
		return logCity;
	}

	public void setLogCity(String logCity) {
		this.logCity = logCity;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getSndaid() {
		return sndaid;
	}

	public void setSndaid(String sndaid) {
		this.sndaid = sndaid;
	}

	public String getLogApp() {
		return logApp;
	}

	public void setLogApp(String logApp) {
		this.logApp = logApp;
	}

	public String getPtId() {
		return ptId;
	}

	public void setPtId(String ptId) {
		this.ptId = ptId;
	}
}
