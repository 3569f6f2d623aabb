/*
 * Keeps one integer status per user id in a single static map for the whole process. getStatus
 * returns -1 for any id that was never set.
 */
package com.dalrolor.iotplus.chat.util;

import java.util.HashMap;

/**
 * 用户状态缓存
 * 
 *
 */
public final class UserStatusCache {
	private static final HashMap map = new HashMap();
	
	public static int getStatus(String userId){
		Integer status = (Integer)map.get(userId);
		if( status == null ){
			return -1;
		}
		return status.intValue();
	}
	
	public static void setStatus(String userId,int status){
		map.put(userId, status);
	}
}
