package com.dalrolor.iotplus.chat.service.remoteservice.network;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dalrolor.iotplus.chat.util.ByteHelper;
import com.dalrolor.iotplus.chat.util.SecurityHelper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds, encodes and decodes frames (layout in TlvFrame).
 */
public class TlvFrameUtil {

	private static final String TAG = "GCHAT";
	private static final byte[] IV = "0000000000000000".getBytes(StandardCharsets.UTF_8);
	private static final AtomicInteger seq = new AtomicInteger(0);

	public static int nextSeq() {
		return seq.incrementAndGet();
	}

	/**
	 * The frame in buf[off, off+len), or null when it is not a whole frame.
	 */
	public static TlvFrame decode(byte[] buf, int off, int len) {
		if (buf == null || len < TlvFrame.HEADER_LENGTH || off < 0 || off + len > buf.length) {
			return null;
		}
		if (ByteHelper.toInt(buf, off + 4) != len) {
			return null;
		}
		TlvFrame frame = new TlvFrame();
		frame.serviceId = ByteHelper.toShort(buf, off) & 0xFFFF;
		frame.msgId = ByteHelper.toShort(buf, off + 2) & 0xFFFF;
		frame.sequence = ByteHelper.toInt(buf, off + 8);
		frame.kind = buf[off + 12];
		frame.encrypted = (buf[off + 13] & TlvFrame.FLAG_ENCRYPTED) != 0;
		frame.returnCode = ByteHelper.toInt(buf, off + 14);
		frame.body = new byte[len - TlvFrame.HEADER_LENGTH];
		System.arraycopy(buf, off + TlvFrame.HEADER_LENGTH, frame.body, 0, frame.body.length);
		return frame;
	}

	public static byte[] encode(TlvFrame frame) {
		byte[] body = frame.body == null ? new byte[0] : frame.body;
		int len = TlvFrame.HEADER_LENGTH + body.length;
		byte[] b = new byte[len];
		ByteHelper.toBytes((short) frame.serviceId, b, 0);
		ByteHelper.toBytes((short) frame.msgId, b, 2);
		ByteHelper.toBytes(len, b, 4);
		ByteHelper.toBytes(frame.sequence, b, 8);
		b[12] = frame.kind;
		b[13] = frame.encrypted ? TlvFrame.FLAG_ENCRYPTED : 0;
		ByteHelper.toBytes(frame.returnCode, b, 14);
		System.arraycopy(body, 0, b, TlvFrame.HEADER_LENGTH, body.length);
		return b;
	}

	public static byte[] encodeRequest(TlvFrame frame) {
		frame.kind = TlvFrame.KIND_REQUEST;
		return encode(frame);
	}

	public static byte[] encodeResponse(TlvFrame frame) {
		frame.kind = TlvFrame.KIND_RESPONSE;
		return encode(frame);
	}

	/**
	 * The acknowledgement of a push: same service, message id and sequence, the result as return
	 * code.
	 */
	public static TlvFrame generatePushResponseFrame(int result, int sequence, int msgId) {
		TlvFrame frame = new TlvFrame();
		frame.serviceId = TlvConstants.SERVICE_PUSH;
		frame.msgId = msgId;
		frame.sequence = sequence;
		frame.returnCode = result;
		frame.kind = TlvFrame.KIND_RESPONSE;
		return frame;
	}

	/**
	 * The handshake: the one-time AES key encrypted with the server's RSA public key, and the
	 * version of that key. Sent in plain.
	 */
	public static TlvFrame generateShakeHandFrame(String tempAes, String rsaPubKeyB64, String rsaVer) {
		TlvMessage msg = new TlvMessage(TlvConstants.SERVICE_SHAKEHANDS, TlvConstants.MSG_SHAKEHANDS);
		byte[] aesKey = null;
		try {
			aesKey = SecurityHelper.encrypt(SecurityHelper.ALGORITHM__RSA,
					SecurityHelper.TRANSFORMATION__RSA_ECB_PKCS1Padding,
					Base64.decode(rsaPubKeyB64, Base64.NO_WRAP), null, tempAes.getBytes("utf-8"));
		} catch (Exception e) {
			Log.e(TAG, "encrypt handshake key error", e);
		}
		msg.putBytes("aesKey", aesKey == null ? new byte[0] : aesKey);
		msg.putString("version", rsaVer);
		return generateFrame(msg, null);
	}

	/**
	 * The frame of a request, its body encrypted with the session key.
	 */
	public static TlvFrame generateEncFrame(TlvMessage msg, String serverKey) {
		return generateFrame(msg, serverKey);
	}

	private static TlvFrame generateFrame(TlvMessage msg, String key) {
		TlvFrame frame = new TlvFrame();
		frame.serviceId = msg.serviceId;
		frame.msgId = msg.msgId;
		frame.sequence = msg.sequence;
		frame.kind = TlvFrame.KIND_REQUEST;
		byte[] body = msg.encodeBody();
		if (!TextUtils.isEmpty(key) && body.length > 0) {
			byte[] enc = SecurityHelper.encrypt(SecurityHelper.ALGORITHM__AES,
					SecurityHelper.TRANSFORMATION__AES_CBC_PKCS5Padding,
					key.getBytes(StandardCharsets.UTF_8), IV, body);
			if (enc != null) {
				body = enc;
				frame.encrypted = true;
			}
		}
		frame.body = body;
		return frame;
	}

	public static TlvFrame pingFrame() {
		TlvFrame frame = new TlvFrame();
		frame.serviceId = TlvConstants.SERVICE_PING;
		frame.msgId = TlvConstants.MSG_PING;
		frame.sequence = nextSeq();
		frame.kind = TlvFrame.KIND_REQUEST;
		return frame;
	}
}
