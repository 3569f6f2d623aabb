/*
 * Turns the asynchronous GamePlus.my_getTicket into a blocking call. The caller waits on a private
 * lock until the callback stores the ticket and notifies, or until the timeout passes (five
 * seconds by default). getTicket implements the receiver interface by delegating to this blocking
 * path.
 */
package com.dalrolor.iotplus.chat.ui.util;

import android.content.Context;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.GetTicketCallback;
import com.dalrolor.iotplus.chat.api.receiver.TicketGeneratorCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用游戏通的函数获取ticket
 *
 */
public class TicketHelper implements TicketGeneratorCallback {
	
	@Override
	public String getTicket(Context ctx, String appId, String userId) {
			
		return my_getTicket(ctx, appId, userId);
		
	}
	

	/**
	 * 默认5秒内取不到ticket返回null。
	 */
	public static String my_getTicket(Context ctx, String appId, String userId) {
		return my_getTicket(ctx, appId, userId, 5*1000);
	}
	
	public static String my_getTicket(Context ctx, String appId, String userId, int  timeoutInMillis) {
		
		final Object lock = new Object();
		final Map<String, String> ticketMap = new HashMap<String, String>();
		final boolean[] done = new boolean[1];
		
		try {		
			GamePlus.my_getTicket(ctx, appId, userId, new GetTicketCallback() {

				@Override
				public void callback(int errorCode, String errorMessage,
						Map<String, String> ticketInfo) {
					synchronized (lock) {		
						if (errorCode == 0 && ticketInfo != null) {
							String ticket = ticketInfo.get("ticket");					
							ticketMap.put("ticket", ticket);
						}
						done[0] = true;
						lock.notify();
					}
				}			
			});
			
			synchronized (lock) {
				// If the callback has already fired, there is nothing to wait for.
				if (!done[0]) {
					lock.wait(timeoutInMillis);
				}
			}
			
			// Returns null on timeout, on a non-zero errorCode, on null ticketInfo, or on any
			// Throwable. A callback that arrives after the timeout only writes to a map nobody
			// reads.
			return ticketMap.get("ticket");
		
		} catch (Throwable e) {
			return null;
		}			
	}

}
