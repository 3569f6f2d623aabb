package com.dalrolor.iotplus.chat.service.remoteservice.network;

/**
 * Service ids, message ids and the TLV code tables ("code,key,type" per service) of the session
 * protocol, and the predicates that tell frames and requests apart.
 */
public class TlvConstants {

	public static final int SERVICE_SHAKEHANDS = 1;
	public static final int MSG_SHAKEHANDS = 1;
	public static final int SERVICE_PING = 2;
	public static final int MSG_PING = 1;
	public static final int SERVICE_PUSH = 3;
	public static final int MSG_TALK_PUSH = 1;
	public static final int MSG_BATCH_TALK_PUSH = 2;

	public static final int SERVICE_LOGIN = 0xd935;     // 55605
	public static final int SERVICE_USERINFOS = 0xd937; // 55607
	public static final int SERVICE_MEDIA = 0xd939;     // 55609
	public static final int SERVICE_TALK = 0xd93b;      // 55611

	public static final int MSG_LOGIN = 110;
	public static final int MSG_DEVICE_LOGIN = 223;
	public static final int MSG_LOGOUT = 3;

	public static final Object[][] serviceMaps = {
		{ SERVICE_SHAKEHANDS, new String[] {
			"1,aesKey,bytes", "2,version,string", "3,serverKey,bytes", "4,publicKey,string",
			"99,failReason,string" } },
		{ SERVICE_PING, new String[] {
			"99,failReason,string" } },
		{ SERVICE_PUSH, new String[] {
			"1,talkId,string", "2,from,string", "3,fromMd5,string", "4,to,string",
			"5,messageType,int", "6,message,string", "7,createTime,string", "8,topicUrl,string",
			"9,extraInfo,string", "10,talkList,stringlist", "11,chatId,string",
			"12,toUserInChat,string", "99,failReason,string" } },
		{ SERVICE_LOGIN, new String[] {
			"1,appId,int", "2,appKey,string", "3,userName,string", "4,nickName,string",
			"5,iconUrl,string", "6,userData,string", "7,deviceId,string", "8,sessionId,string",
			"9,ticket,string", "10,platform,int", "11,currentTime,string", "12,prdType,string",
			"13,prdModel,string", "14,mac,string", "15,bindMid,string", "98,locale,string",
			"99,failReason,string" } },
		{ SERVICE_USERINFOS, new String[] {
			"1,appId,int", "2,userName,string", "3,pageNo,int", "4,pageSize,int",
			"5,sessionId,string", "6,systemUsersOnly,int", "7,privateChatUserInfos,stringlist",
			"98,locale,string", "99,failReason,string" } },
		{ SERVICE_MEDIA, new String[] {
			"1,appId,int", "2,messageType,int", "3,mediaId,string", "4,iconUrl,string",
			"10,message0,bytes", "11,message1,bytes", "12,message2,bytes", "13,message3,bytes",
			"14,message4,bytes", "15,message5,bytes", "16,message6,bytes", "17,message7,bytes",
			"18,message8,bytes", "19,message9,bytes", "98,locale,string", "99,failReason,string" } },
		{ SERVICE_TALK, new String[] {
			"1,appId,int", "2,platform,int", "3,sessionId,string", "4,userName,string",
			"5,status,int", "6,nickName,string", "7,iconUrl,string", "8,userData,string",
			"9,lvl,string", "10,md5,string", "11,isVirtual,string", "12,from,string",
			"13,to,string", "14,messageType,int", "15,message,string", "16,topicUrl,string",
			"17,extraInfo,string", "18,talkId,string", "19,url,string", "20,talkList,stringlist",
			"98,locale,string", "99,failReason,string" } },
	};

	public static boolean isRsLoginRequest(TlvMessage msg) {
		return msg.serviceId == SERVICE_LOGIN && (msg.msgId == MSG_LOGIN || msg.msgId == MSG_DEVICE_LOGIN);
	}

	public static boolean isRsLogoutRequest(TlvMessage msg) {
		return msg.serviceId == SERVICE_TALK && msg.msgId == MSG_LOGOUT;
	}

	/**
	 * The placeholder message a ping is listed under (new TlvMessage(), service 0).
	 */
	public static boolean isPing(TlvMessage msg) {
		return msg.serviceId == 0;
	}

	public static boolean isResponse(TlvFrame frame, int serviceId, int msgId) {
		return frame.kind == TlvFrame.KIND_RESPONSE && frame.serviceId == serviceId && frame.msgId == msgId;
	}

	public static boolean isShakeHandsResponse(TlvFrame frame) {
		return isResponse(frame, SERVICE_SHAKEHANDS, MSG_SHAKEHANDS);
	}

	public static boolean isRsLoginResponse(TlvFrame frame) {
		return isResponse(frame, SERVICE_LOGIN, MSG_LOGIN) || isResponse(frame, SERVICE_LOGIN, MSG_DEVICE_LOGIN);
	}

	public static boolean isRsLogoutResponse(TlvFrame frame) {
		return isResponse(frame, SERVICE_TALK, MSG_LOGOUT);
	}

	public static boolean isPong(TlvFrame frame) {
		return isResponse(frame, SERVICE_PING, MSG_PING);
	}

	public static boolean isPush(TlvFrame frame) {
		return frame.serviceId == SERVICE_PUSH && frame.kind == TlvFrame.KIND_PUSH;
	}

	public static boolean isTalkPush(TlvFrame frame) {
		return isPush(frame) && frame.msgId == MSG_TALK_PUSH;
	}

	public static boolean isBatchTalkPush(TlvFrame frame) {
		return isPush(frame) && frame.msgId == MSG_BATCH_TALK_PUSH;
	}
}
