package com.dalrolor.iotplus.model;

/**
 * A text ad on the login screen: its text, the page it opens and how many seconds it shows.
 */
public class AdInfoModel {

	private String adtext;
	private String url;
	private String duration;

	public String getAdtext() {
		return adtext;
	}

	public String getUrl() {
		return url;
	}

	public String getDuration() {
		return duration;
	}
}
