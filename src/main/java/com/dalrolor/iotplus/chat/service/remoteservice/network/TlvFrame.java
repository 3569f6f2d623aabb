package com.dalrolor.iotplus.chat.service.remoteservice.network;

/**
 * One frame of the session stream. On the wire (big-endian):
 * serviceId u16, msgId u16, total length i32 (header and body), sequence i32, kind u8,
 * flags u8 (bit 0: body encrypted with the session key), returnCode i32, then the body
 * (TLV elements, or their AES ciphertext).
 */
public class TlvFrame {

	public static final int HEADER_LENGTH = 18;

	public static final byte KIND_REQUEST = 0;
	public static final byte KIND_RESPONSE = 1;
	public static final byte KIND_PUSH = 2;

	public static final byte FLAG_ENCRYPTED = 1;

	public int serviceId;
	public int msgId;
	public int sequence;
	public byte kind;
	public boolean encrypted;
	public int returnCode;
	public byte[] body = new byte[0];

	@Override
	public String toString() {
		return "TlvFrame[serviceId=" + serviceId + ",msgId=" + msgId + ",sequence=" + sequence
				+ ",kind=" + kind + ",encrypted=" + encrypted + ",returnCode=" + returnCode
				+ ",bodyLength=" + (body == null ? 0 : body.length) + "]";
	}
}
