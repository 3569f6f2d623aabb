package com.dalrolor.iotplus.model;

/**
 * A login handed over by another app: its ticket, user, type and phone number.
 */
public class ThirdLoginInfoModel {

	public String thirdTicket;
	public String thirdUserId;
	public String thirdType;
	public String phoneNum;
}
