package com.dalrolor.iotplus.model;

/**
 * A sub-account of a user.
 */
public class SubLoginInfoModel {

	private String subname;

	public String getSubname() {
		return subname;
	}
}
