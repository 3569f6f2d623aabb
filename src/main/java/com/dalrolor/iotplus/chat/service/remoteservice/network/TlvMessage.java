package com.dalrolor.iotplus.chat.service.remoteservice.network;

import android.util.Log;

import com.dalrolor.iotplus.chat.util.ByteHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request, response or push as named values. Values are kept by key; keys map to TLV codes of
 * their service only when encoded (TlvConfigs), so keys without a code (locale, forceReconnect,
 * t_filename, ...) stay on this side. An element on the wire is code u16, length i32, value:
 * int as 4 bytes big-endian, string as UTF-8, bytes as they are, string list as count i32 then
 * each string as length i32 and UTF-8.
 */
public class TlvMessage {

	private static final String TAG = "GCHAT";

	public int serviceId;
	public int msgId;
	public int sequence;
	public int returnCode;

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public TlvMessage() {
	}

	public TlvMessage(int serviceId, int msgId) {
		this.serviceId = serviceId;
		this.msgId = msgId;
		this.sequence = TlvFrameUtil.nextSeq();
	}

	public void putInt(String key, int value) {
		values.put(key, Integer.valueOf(value));
	}

	public void putInt(String key, String value) {
		int v = 0;
		try {
			v = Integer.parseInt(value.trim());
		} catch (Exception e) {
			Log.w(TAG, "not an int for " + key + ": " + value);
		}
		putInt(key, v);
	}

	public void putString(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public void putBytes(String key, byte[] value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public void putStringList(String key, ArrayList<String> value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public int getInt(String key) {
		Object v = values.get(key);
		if (v instanceof Integer) {
			return (Integer) v;
		}
		if (v instanceof String) {
			try {
				return Integer.parseInt((String) v);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public String getString(String key) {
		Object v = values.get(key);
		if (v == null) {
			return null;
		}
		if (v instanceof byte[]) {
			return new String((byte[]) v, StandardCharsets.UTF_8);
		}
		return String.valueOf(v);
	}

	public byte[] getBytes(String key) {
		Object v = values.get(key);
		if (v instanceof byte[]) {
			return (byte[]) v;
		}
		if (v instanceof String) {
			return ((String) v).getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getStringList(String key) {
		Object v = values.get(key);
		if (v instanceof ArrayList) {
			return (ArrayList<String>) v;
		}
		return null;
	}

	public String getFailReason() {
		return getString("failReason");
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	/**
	 * The TLV body of this message: every value whose key has a code in this service.
	 */
	public byte[] encodeBody() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			short code = TlvConfigs.getCode(serviceId, e.getKey());
			if (code == 0) {
				continue;
			}
			byte[] value = encodeValue(TlvConfigs.getType(serviceId, code), e.getValue());
			out.write(ByteHelper.toBytes(code), 0, 2);
			out.write(ByteHelper.toBytes(value.length), 0, 4);
			out.write(value, 0, value.length);
		}
		return out.toByteArray();
	}

	private static byte[] encodeValue(int type, Object v) {
		switch (type) {
		case TlvConfigs.TYPE_INT:
			if (v instanceof Integer) {
				return ByteHelper.toBytes((Integer) v);
			}
			int i = 0;
			try {
				i = Integer.parseInt(String.valueOf(v));
			} catch (NumberFormatException e) {
				Log.w(TAG, "not an int: " + v);
			}
			return ByteHelper.toBytes(i);
		case TlvConfigs.TYPE_STRINGLIST: {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ArrayList<?> list = v instanceof ArrayList ? (ArrayList<?>) v : new ArrayList<Object>();
			out.write(ByteHelper.toBytes(list.size()), 0, 4);
			for (Object o : list) {
				byte[] s = String.valueOf(o).getBytes(StandardCharsets.UTF_8);
				out.write(ByteHelper.toBytes(s.length), 0, 4);
				out.write(s, 0, s.length);
			}
			return out.toByteArray();
		}
		case TlvConfigs.TYPE_BYTES:
			if (v instanceof byte[]) {
				return (byte[]) v;
			}
			return String.valueOf(v).getBytes(StandardCharsets.UTF_8);
		default:
			if (v instanceof byte[]) {
				return (byte[]) v;
			}
			return String.valueOf(v).getBytes(StandardCharsets.UTF_8);
		}
	}

	/**
	 * Reads ids, sequence, return code and values from a frame; an encrypted body is first
	 * decrypted with the session key. Codes this service does not know are skipped.
	 */
	public void decode(TlvFrame frame) {
		serviceId = frame.serviceId;
		msgId = frame.msgId;
		sequence = frame.sequence;
		returnCode = frame.returnCode;
		byte[] body = frame.body;
		if (frame.encrypted && body != null && body.length > 0) {
			body = SessionServerSecurityInfo.decode(body);
			if (body == null) {
				Log.e(TAG, "decrypt body failed, frame=" + frame);
				return;
			}
		}
		decodeBody(body);
	}

	public void decodeBody(byte[] body) {
		if (body == null) {
			return;
		}
		int pos = 0;
		while (pos + 6 <= body.length) {
			short code = ByteHelper.toShort(body, pos);
			int len = ByteHelper.toInt(body, pos + 2);
			pos += 6;
			if (len < 0 || pos + len > body.length) {
				Log.e(TAG, "bad TLV element, code=" + code + ", len=" + len);
				return;
			}
			String key = TlvConfigs.getKey(serviceId, code);
			if (key != null) {
				values.put(key, decodeValue(TlvConfigs.getType(serviceId, code), body, pos, len));
			}
			pos += len;
		}
	}

	private static Object decodeValue(int type, byte[] b, int pos, int len) {
		switch (type) {
		case TlvConfigs.TYPE_INT:
			return len >= 4 ? Integer.valueOf(ByteHelper.toInt(b, pos)) : Integer.valueOf(0);
		case TlvConfigs.TYPE_STRING:
			return new String(b, pos, len, StandardCharsets.UTF_8);
		case TlvConfigs.TYPE_STRINGLIST: {
			ArrayList<String> list = new ArrayList<String>();
			int end = pos + len;
			if (len < 4) {
				return list;
			}
			int count = ByteHelper.toInt(b, pos);
			int p = pos + 4;
			for (int i = 0; i < count && p + 4 <= end; i++) {
				int sl = ByteHelper.toInt(b, p);
				p += 4;
				if (sl < 0 || p + sl > end) {
					break;
				}
				list.add(new String(b, p, sl, StandardCharsets.UTF_8));
				p += sl;
			}
			return list;
		}
		default: {
			byte[] v = new byte[len];
			System.arraycopy(b, pos, v, 0, len);
			return v;
		}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TlvMessage[serviceId=").append(serviceId).append(",msgId=").append(msgId)
				.append(",sequence=").append(sequence).append(",returnCode=").append(returnCode);
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			sb.append(",").append(e.getKey()).append("=");
			if (v instanceof byte[]) {
				sb.append("<").append(((byte[]) v).length).append(" bytes>");
			} else {
				sb.append(v);
			}
		}
		return sb.append("]").toString();
	}
}
