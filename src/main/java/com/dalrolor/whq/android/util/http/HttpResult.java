package com.dalrolor.whq.android.util.http;

/**
 * http请求的结果：错误码（见HttpErrorCodeConstant，0为成功）和响应内容
 *
 */
public class HttpResult {

	private int code;
	private String resp;

	public HttpResult(int code) {
		this(code, null);
	}

	public HttpResult(int code, String resp) {
		this.code = code;
		this.resp = resp;
	}

	public int getCode() {
		return code;
	}

	public String getResp() {
		return resp;
	}

	/**
	 * 请求是否成功
	 */
	public boolean checkCode() {
		return code == HttpErrorCodeConstant.ERR_CODE_SUCCESS;
	}

	@Override
	public String toString() {
		return "code=" + code + ", resp=" + resp;
	}
}
