package com.dalrolor.iotplus.model;

/**
 * A login, as the server's login replies carry it (bound from their JSON) and as the SDK keeps it
 * in preferences. result 1 means the server refused; a guest has a guestid and no userid.
 */
public class LoginInfoModel {

	private int result;
	private String message = "";
	private String userid = "";
	private String guestid = "";
	private String autokey = "";
	private String ticket = "";
	private String phone = "";
	private String subName = "";
	private int activation;
	private String tip = "";

	public int getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result == null ? 0 : result;
	}

	public String getMessage() {
		return message;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGuestid() {
		return guestid;
	}

	public void setGuestid(String guestid) {
		this.guestid = guestid;
	}

	public String getAutokey() {
		return autokey;
	}

	public void setAutokey(String autokey) {
		this.autokey = autokey;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public void setActivation(int activation) {
		this.activation = activation;
	}

	public String getTip() {
		return tip;
	}

	public boolean isGuest() {
		return (userid == null || userid.length() == 0) && guestid != null && guestid.length() > 0;
	}
}
