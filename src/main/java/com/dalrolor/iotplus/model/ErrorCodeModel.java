package com.dalrolor.iotplus.model;

import java.io.Serializable;

/**
 * One entry of the error-code table: the text shown for a code and how it is shown (type 1
 * dialog, 2 toast, 3 message). Kept in a serialized file, so it stays Serializable.
 */
public class ErrorCodeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private int type;
	private String title;
	private String text;
	private String btntext;

	public ErrorCodeModel(String code, int type, String title, String text, String btntext) {
		this.code = code;
		this.type = type;
		this.title = title;
		this.text = text;
		this.btntext = btntext;
	}

	public String getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
