/*
 * Groups a Context, a callback and a TlvMessage for one pending call. The constructor writes the
 * default locale into the message under "locale" and stamps the creation time in milliseconds;
 * retry starts at 0.
 */
package com.dalrolor.iotplus.chat.service;

import android.content.Context;

import com.dalrolor.iotplus.chat.api.callback.AbstractCallback;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvMessage;

import java.util.Locale;

public class Request {

	public Context ctx;
	public AbstractCallback callback;
	public TlvMessage msg;
	public int retry = 0;
	public long createTime;
	public Request(Context ctx,AbstractCallback callback,TlvMessage msg)
	{
		this.ctx = ctx;
		this.callback = callback;
		msg.putString("locale", Locale.getDefault().toString());
		this.msg = msg;
		this.createTime = System.currentTimeMillis();
	}
}
