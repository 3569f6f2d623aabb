package com.dalrolor.iotplus.api.impl.network;

/**
 * A POST to the account server: body is the 3DES form string (or a plain form string), sign the
 * request's signature ("" when the endpoint takes none).
 */
public class GLPostRequest extends GLRequest {

	public GLPostRequest(String url, String body, String sign) {
		super(url);
		this.method = "post";
		this.body = body;
		this.sign = sign;
	}
}
