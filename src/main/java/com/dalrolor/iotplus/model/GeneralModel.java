package com.dalrolor.iotplus.model;

/**
 * A plain server answer: result 1 means refused, with the reason in message.
 */
public class GeneralModel {

	private int result;
	private String message = "";

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
