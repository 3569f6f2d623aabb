/*
 * Keeps one session-server connection for the chat client and carries every request over it.
 * processRequest checks init and login state, opens the link if needed, queues the Request in
 * reqList and sends an encrypted frame. Opening a link runs socket, then handshake, then login;
 * the handshake and login steps block the caller on a shared lock for up to 6 s, until the
 * connector's receive callback stores the reply and notifies. Other incoming frames are posted to
 * mainHandler, where replies are matched to queued requests by sequence number and pushes go to
 * PushHandler. A timer on mainHandler, started by init, runs about once a second to expire
 * requests, send pings and reconnect.
 */
package com.dalrolor.iotplus.chat.service.remoteservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolor.iotplus.chat.api.callback.AbstractCallback;
import com.dalrolor.iotplus.chat.api.receiver.TalkReceiver;
import com.dalrolor.iotplus.chat.service.AppInfoUtil;
import com.dalrolor.iotplus.chat.service.CallbackUtil;
import com.dalrolor.iotplus.chat.service.InternalCurrentUser;
import com.dalrolor.iotplus.chat.service.Request;
import com.dalrolor.iotplus.chat.service.db.UserInfo;
import com.dalrolor.iotplus.chat.service.db.UserInfoDao;
import com.dalrolor.iotplus.chat.service.remoteservice.network.SessionServerAddrUtil;
import com.dalrolor.iotplus.chat.service.remoteservice.network.SessionServerConnector;
import com.dalrolor.iotplus.chat.service.remoteservice.network.SessionServerSecurityInfo;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvConstants;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvFrame;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvFrameUtil;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvMessage;
import com.dalrolor.iotplus.chat.util.AndroidUtils;
import com.dalrolor.iotplus.chat.util.TimeUtils;
import com.dalrolor.iotplus.chat.util.UserUtils;

import java.util.LinkedList;

public class ChatRoomMainService
{
	private static String TAG = "GCHAT";
	
	private Context appContext;	
	/**
	 * Shared login state: isLogin() gates requests and pushes, and the user is reset when a logout
	 * request fails, times out or is answered.
	 */
	public InternalCurrentUser user = null;

	private Handler mainHandler;
	/**
	 * Set by init and cleared by destroy; while false, processRequest fails every request with
	 * -1001.
	 */
	private boolean init = false;  //true is init before
	/**
	 * Pending requests in send order; each is appended with createTime set to now, so the head is
	 * the oldest, which lets checkRequestTimeout expire only a leading run.
	 */
	private LinkedList<Request> reqList = new LinkedList<Request>();
	private PushHandler pushHandler;
	private MsHandler msHandler;
	private TsHandler tsHandler;
	private SessionServerConnector mSessionServerConnector;
	/**
	 * Written by handleLoginResponse on the connector's callback thread and cleared by login
	 * before each send, so null after the wait means no reply arrived within 6 s.
	 */
	private TlvMessage rsLoginResponse = null;
	/**
	 * Refreshed after each successful send or resend; 120 s without one makes checkRequestTimeout
	 * send a ping.
	 */
	private long lastActiveTime = System.currentTimeMillis();
	/**
	 * Monitor that shakeHands and login wait on and that the two reply handlers notify.
	 */
	private Object lock = new Object();
	public TalkReceiver talkReceiver;
	public boolean userRefreshed = false;
	
	/**
	 * Throttles background reconnects in checkRequestTimeout to one attempt per 5000 ms.
	 */
	private long lastConnectTime = 0;
	
	public ChatRoomMainService( Context context, Handler mainHandler, InternalCurrentUser user)
	{
		// The application context is kept rather than the caller's, so the service does not hold
		// on to a shorter-lived context.
		this.appContext = context.getApplicationContext();
		this.mainHandler = mainHandler;
		this.user = user;
		this.pushHandler = new PushHandler(this);
		this.msHandler = new MsHandler(this);
		this.tsHandler = new TsHandler(this);		
		
	}

	/**
	 * Must run before processRequest; the connector's receive callback sends every frame to
	 * processResponseOrPush, and the first timeout check is scheduled here.
	 */
	public void init()
	{		
		SessionServerConnector.MessageReceiveCallback callback  = new SessionServerConnector.MessageReceiveCallback(){
			@Override
			public void onReceive(TlvFrame message) {
				processResponseOrPush(message);
			}
		};
		this.mSessionServerConnector = new SessionServerConnector( callback);
		postCheckTimeoutRequest();
		this.init = true;
	}
	
	public void setTalkReceiver(TalkReceiver talkReceiver)
	{
		this.talkReceiver = talkReceiver;
	}

	/**
	 * Builds the Bundle handed to TalkReceiver: the optional strings only when non-null, both read
	 * flags, the "to" name and icon URLs for sender and receiver, with "0" when no icon is known.
	 */
	public void talkReceived( String talkId, String from, String to, String chatId, int messageType,
		String message, String createTime, String toUserInChat, String topicUrl, String extraInfo, int readFlag, int audioReadFlag )
	{
		Bundle bundle = new Bundle();		
		if ( toUserInChat != null )
			bundle.putString("toUserInChat", toUserInChat );
		if ( topicUrl != null )
			bundle.putString("topicUrl", topicUrl );
		if ( extraInfo != null )
			bundle.putString("extraInfo", extraInfo );
		
		String inAppFromUserName = from;
		String inAppToUserName = to;
		
		// When the stored flag is "1", the names given to the receiver are passed through
		// UserUtils.toUserName with the current user's appId and areaId; otherwise they are handed
		// on as received.
		String useFullUsername = AppInfoUtil.getString( appContext, "useFullUsername", "0");		
		if ( useFullUsername.equals("1"))
		{
			inAppFromUserName = UserUtils.toUserName(user.appId, user.areaId, inAppFromUserName);
			inAppToUserName = UserUtils.toUserName(user.appId, user.areaId, inAppToUserName);			
		}
		
		
		bundle.putInt("readFlag", readFlag );
		bundle.putInt("audioReadFlag", audioReadFlag);		

		bundle.putString("to", inAppToUserName );	
		
		//get iconUrl for from and to
		String fromFullUserName = UserUtils.toUserName(user.appId, user.areaId, inAppFromUserName);	
		String toFullUserNamsse = UserUtils.toUserName(user.appId, user.areaId, inAppToUserName);
		
		UserInfo fromUser = UserInfoDao.getInstance().getInfo( appContext, fromFullUserName );		
		UserInfo toUser = UserInfoDao.getInstance().getInfo( appContext, toFullUserNamsse );
		
		// The current user's own icon comes from the user object, not from the local table.
		if ( fromFullUserName.equals( user.userName ) )
		{
			bundle.putString("fromIconUrl", user.iconUrl);
		}
		else if ( fromUser == null || isEmpty(fromUser.iconUrl) )
		{
			bundle.putString("fromIconUrl", "0" );			
		}
		else
		{
			bundle.putString("fromIconUrl", fromUser.iconUrl );
		}
	
		if ( toFullUserNamsse.equals( user.userName ) )
		{
			bundle.putString("toIconUrl", user.iconUrl);
		}
		else if ( toUser == null || isEmpty(toUser.iconUrl) )
		{
			bundle.putString("toIconUrl", "0" );			
		}
		else
		{
			bundle.putString("toIconUrl", toUser.iconUrl );
		}
			
		
		// Without a receiver, the talk is only logged and dropped.
		if ( talkReceiver != null )
		{			
			talkReceiver.talkReceived( talkId, inAppFromUserName, chatId, messageType, message, createTime, bundle );			
		}
		else
		{
			Log.i(TAG, "talkReceiver is null");
		}
	}
	
	
	/**
	 * Fails each pending request with -1010, empties the queue and closes the socket; after this,
	 * processRequest answers -1001 until init runs again.
	 */
	public void destroy()
	{	
		Log.i(TAG, "pending request size=" + this.reqList.size() );
		for ( int i = 0; i < this.reqList.size(); i++ )
		{
			Request r = this.reqList.get(i);
			doCallback( r.callback, -1010, "GCHAT服务关闭" );
		}
		this.reqList.clear();
		doStopConnection();
		this.init = false;
	}

	/**
	 * True for null, "" and "0", so an icon stored as "0" counts as no icon, matching the "0"
	 * placeholder written into the bundles.
	 */
	public boolean isEmpty( String str )
	{
		return ( TextUtils.isEmpty(str) || str.equals("0") );
	}

	/**
	 * Errors go to r.callback: -1001 before init, -1002 when not logged in, -1003 when no
	 * connection could be made, -1004 when the send fails; a successful send is completed later by
	 * the reply or by the timeout check.
	 */
	public void processRequest( Request r )
	{
		if ( !this.init ) // not init
		{
			doCallback( r.callback, -1001, "未初始化" );
			return;
		}
		
		// Login requests skip this check here; doStartConnection still reports -1002 for them when
		// user.isLogin() is false.
		if ( !TlvConstants.isRsLoginRequest( r.msg ) )
		{
			if ( !this.user.isLogin() )
			{
				doCallback( r.callback, -1002, "未登录");
				return;
			}
		}		
		
		//打开连接
		if ( TlvConstants.isRsLoginRequest( r.msg ) )
		{
			// Closing the socket makes the doStartConnection below see a dead link and run the
			// full socket, handshake and login sequence again.
			String userNameChanged = r.msg.getString("userNameChanged");
			if ( "1".equals(userNameChanged))
			{
				// Force close then will start a new connection;
				this.mSessionServerConnector.closeSocket();
			}
			
			String isForceReconnect = r.msg.getString("forceReconnect");				
			if ( "1".equals(isForceReconnect))
			{		
				Log.i(TAG,"force reconnect");
				this.mSessionServerConnector.closeSocket();
			}		
		}
		
		// A login request's outcome is reported through AppInfoUtil.doLoginCallback, not
		// r.callback, so nothing more is done with it here.
		doStartConnection( TlvConstants.isRsLoginRequest( r.msg ) );
		if ( TlvConstants.isRsLoginRequest( r.msg ))
		{
			return;
		}
		
		// For other requests, doStartConnection has just tried to connect; if the link is still
		// down the request fails at once.
		if ( !this.mSessionServerConnector.isAlive() )
		{
			// A logout that cannot reach the server still resets the user locally.
			if ( TlvConstants.isRsLogoutRequest( r.msg) )
				this.user.reset();
			
			doCallback( r.callback, -1003, "网络不给力，请检查网络或刷新重试");
			return;
		}
			
		boolean success = sendRequest(r);
		if ( !success )
		{
			if ( TlvConstants.isRsLogoutRequest( r.msg) )
				this.user.reset();
			
			doCallback( r.callback, -1004, "网络不给力，请检查网络或刷新重试");
		}
	}

	private void doStartConnection()
	{
		doStartConnection(false);
	}

	/**
	 * Reports to AppInfoUtil.doLoginCallback only when isLoginRequest: 0 if already connected,
	 * -1002 without a logged-in user, -1011 without addresses, -1012 or -1013 when socket or
	 * handshake fail twice, and -10215045 or -1004 when login fails twice. A full login's success
	 * comes later from DoLoginCallback.
	 */
	private void doStartConnection( boolean isLoginRequest )
	{		
		if ( this.mSessionServerConnector.isAlive() )
		{
			if ( isLoginRequest )
			{
				AppInfoUtil.doLoginCallback( appContext, 0 );
			}
			return;
		}
	
		if ( !this.user.isLogin() )
		{
			Log.e(TAG, "current user is empty in doStartConnection");
			if ( isLoginRequest )
				AppInfoUtil.doLoginCallback( appContext, -1002 );
			return;
		}
	
		Log.i(TAG, "starting connection, get addr ...");
		// A null or empty address list ends the attempt; a background caller gets another chance
		// on a later timer tick.
		String[] addrs = SessionServerAddrUtil.getSessionServer(appContext);
		if (addrs == null || addrs.length == 0 )
		{
			Log.e(TAG, "session server addr not found");
			if ( isLoginRequest )
				AppInfoUtil.doLoginCallback( appContext, -1011 );
			return;
		}
		
		// create socket connection
		boolean success = this.mSessionServerConnector.createSocket(addrs);
		// On each failure the server choice is reset through SessionServerAddrUtil.resetServer;
		// only a login request waits 1 s and tries once more.
		if ( !success )
		{			
			if ( !isLoginRequest )
			{
				Log.i(TAG,"socket Start But create socket fail");
				SessionServerAddrUtil.resetServer();
				return;
			}
			
			// try twice for loginRequest 
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			success = this.mSessionServerConnector.createSocket(addrs);
			
			if ( !success )
			{				
				Log.i(TAG,"socket Start But create socket fail");
				SessionServerAddrUtil.resetServer();
				
				if ( isLoginRequest )
				{
					AppInfoUtil.doLoginCallback( appContext, -1012 );
				}
				return;
			}
		}
	
		Log.i(TAG, "socket create ok, begin shakehands ...");
		
		// The handshake must succeed before login, because login frames are encrypted with the
		// server key it saves.
		success = shakeHands();
		if ( !success )
		{
			if ( !isLoginRequest )
			{
				Log.i(TAG,"shakehands failed");
				this.mSessionServerConnector.closeSocket();
				SessionServerAddrUtil.resetServer();
				return;
			}
			else
			{
				// try twice for loginRequest  
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The second attempt reads the RSA key and version again, so a key that
				// handleShakeHandResponse saved from the first reply is used.
				success = shakeHands();
				if ( !success )
				{
					Log.i(TAG,"shakehands failed");
					this.mSessionServerConnector.closeSocket();
					SessionServerAddrUtil.resetServer();
					
					if ( isLoginRequest )
					{
						AppInfoUtil.doLoginCallback( appContext, -1013 );
					}
					
					return;
				}
			}
		}
		
		
		Log.i(TAG, "shakehands ok");

		// ok, start doLogin
		Log.i(TAG, "login ...");
		
		int appId = AppInfoUtil.getAppId( appContext );
		String appKey = AppInfoUtil.getAppKey( appContext );
		TlvMessage request1 = new TlvMessage(TlvConstants.SERVICE_LOGIN, TlvConstants.MSG_LOGIN);
		request1.putInt("appId", appId);
		request1.putString("appKey", appKey);
		request1.putString("userName", this.user.userName );
		// 选择免登陆方式，nickName使用服务器之前分配的
		if (!AppInfoUtil.getString( appContext, "noLoginWithNickName","").equals("1")){
			request1.putString("nickName", this.user.nickName);
			request1.putString("iconUrl", this.user.iconUrl);
			request1.putString("userData", this.user.userData);
		}
		
		String deviceId = AppInfoUtil.getString( appContext, "deviceId", "" );
		request1.putString("deviceId", deviceId );
		
		// The stored sessionId and ticket are sent on every login; a sessionId in the reply is
		// saved by DoLoginCallback on the main thread.
		String sessionId = AppInfoUtil.getSessionId(); 
				
		// this is for require refresh sessionId and ticket 
		String ticket = AppInfoUtil.getTicket();
		request1.putString("sessionId", sessionId ); 
		request1.putString("ticket", ticket );
		
		request1.putInt("platform", 1);
			
		// Built with a null callback and never queued in reqList; its reply reaches login through
		// handleLoginResponse, not by sequence lookup.
		Request r1 = new Request( appContext, null, request1 );
		// A login request retries once at once; a reply whose returnCode is -10215045 is reported
		// with that code, any other failure as -1004.
		success = login( r1, isLoginRequest );
		if ( !success )
		{
			if ( isLoginRequest )
			{				
				// 立即重试一次
				success = login( r1, isLoginRequest );
				if ( !success )
				{
					Log.i(TAG,"login failed");
					this.mSessionServerConnector.closeSocket();
					
					if ( isLoginRequest )
					{						
						if ( this.rsLoginResponse != null && this.rsLoginResponse.returnCode == -10215045 )
						{
							AppInfoUtil.doLoginCallback( appContext, -10215045 );
						}
						else
						{
							AppInfoUtil.doLoginCallback( appContext,-1004 );	
						}						
					}	
				}				
				// This branch returns whatever the second attempt gives, so the profile and time
				// offset below are written only after a first attempt that succeeds.
				return;
			}
			else
			{			
				Log.i(TAG,"login failed");
				this.mSessionServerConnector.closeSocket();
			
				return;
			}
		}

		Log.i(TAG,"login ok");
		//updata user info
		String nickName = this.rsLoginResponse.getString("nickName");
		String iconUrl = this.rsLoginResponse.getString("iconUrl");
		String userData = this.rsLoginResponse.getString("userData");
		this.user.update( appContext, nickName, iconUrl, userData );		
		
		AppInfoUtil.setString( appContext, "nickName", nickName );
		AppInfoUtil.setString( appContext, "iconUrl", iconUrl );
		AppInfoUtil.setString( appContext, "userData", userData );
		AppInfoUtil.setString( appContext, "sessionId", AppInfoUtil.getSessionId());
		
		//settimeoffset
		String dateString = this.rsLoginResponse.getString("currentTime");		
		long localTime= System.currentTimeMillis();
		long serverTime = TimeUtils.ConverToDate(dateString).getTime();		
		// Positive when the server clock runs ahead, e.g. server 10:00:05.000 against local
		// 10:00:04.200 gives 800 ms, kept on the user and stored as a string.
		long offsetTime = serverTime - localTime;
		this.user.serverTimeOffset = offsetTime;
		AppInfoUtil.setString(appContext, "serverTimeOffset", String.valueOf(offsetTime));
	}
	
	private void doStopConnection()
	{
		Log.i(TAG, "stop connection ...");
		if ( this.mSessionServerConnector.isAlive() )
		{
			this.mSessionServerConnector.closeSocket();
		}
		Log.i(TAG, "connection stopped");
	}

	/**
	 * Sends a handshake frame built from a fresh temporary AES value and the stored RSA key and
	 * version, then waits up to 6000 ms. Success is judged by whether a server key is now stored,
	 * not by whether a reply came.
	 */
	public boolean shakeHands()
	{
		long begin = System.currentTimeMillis();
		// 线路加密
		String rawRsaKey = SessionServerSecurityInfo.getRsaKey( appContext );		
		String rawRsaVer = SessionServerSecurityInfo.getRsaVer( appContext );
		String tempAes = SessionServerSecurityInfo.initTempAes(appContext);
		TlvFrame requestFrame = TlvFrameUtil.generateShakeHandFrame(tempAes, rawRsaKey, rawRsaVer);
		boolean success = this.mSessionServerConnector.pushRequestMessage(requestFrame);
		if ( !success )
		{
			return false;
		}
		
		// handleShakeHandResponse wakes this wait from the callback thread; a timeout or interrupt
		// falls through to the same key check.
		synchronized(lock)
		{
			try
			{
				lock.wait(6000);
			}
			catch(InterruptedException e)
			{
				Log.w(TAG, "shakeHands wait is interrupted");
			}
		}
		
		long end = System.currentTimeMillis();
		Log.i(TAG, "shakeHands response, ts=" + (end - begin) + "[ms]");

		String safeKey = SessionServerSecurityInfo.getServerKey();
		if(TextUtils.isEmpty(safeKey))
		{
			Log.w(TAG,"shakeHands error");
			return false;
		}
		
		return true;
	}

	/**
	 * Runs on the connector's callback thread; notify comes after the reply has been stored, so
	 * the woken shakeHands sees the saved key.
	 */
	public void handleShakeHandResponse(TlvMessage response)
	{		
		handleShakeHandResponse( this.appContext, response );
		synchronized(this.lock)
		{
			lock.notify();
		}
	}

	/**
	 * Return code 0 decrypts and saves the server key; -10862401 saves a new public key and
	 * version but no server key, so that handshake counts as failed; any other code is only
	 * logged.
	 */
	public void handleShakeHandResponse(Context ctx, TlvMessage response)
	{
		if(response.returnCode == 0)
		{
			// 握手成功 更新key 并同步本地表

			byte[] currentServerKey = response.getBytes("serverKey");
			if(currentServerKey == null ){
				Log.e(TAG,"null ServerKey");
				return;
			}
			Log.i(TAG,"have a new server key and try to parse "+ currentServerKey);
			SessionServerSecurityInfo.decryptAndSaveServerKey(ctx, currentServerKey);
		}
		else if(response.returnCode == -10862401)
		{
			// 服务器公钥已更新，保存新的公钥和版本

			String publicKey = response.getString("publicKey");
			String rsaVer = response.getString("version");

			Log.i(TAG, "update rsa version " + publicKey + " " + rsaVer);
			SessionServerSecurityInfo.saveRsaKey(ctx, publicKey, rsaVer);
		}
		else
		{
			Log.e(TAG,"unknown return code : "+ response.returnCode);
			return;
		}
	}

	public boolean login( Request r )
	{
		return login( r, false );
	}

	/**
	 * Encrypts the message with the key from the handshake and waits up to 6000 ms; true only when
	 * a reply arrived with returnCode 0.
	 */
	public boolean login( Request r, boolean isLoginRequest )
	{
		long begin = System.currentTimeMillis();

		String safeServerKey = SessionServerSecurityInfo.getServerKey();
		TlvFrame requestFrame = TlvFrameUtil.generateEncFrame(r.msg, safeServerKey);		
		
		// Cleared before sending so that a reply from an earlier attempt is not taken for this
		// one.
		this.rsLoginResponse = null;
		boolean success = this.mSessionServerConnector.pushRequestMessage(requestFrame);
		if ( !success )
		{
			if ( !isLoginRequest )
				doCallback( r.callback, -1004, "发送消息失败");
			return false;
		}
		synchronized( this.lock )
		{
			try
			{
				lock.wait( 6000 );
			}
			catch( InterruptedException e )
			{
				Log.w( TAG, "login wait is Interrupted" );
			}
		}
		
		long end = System.currentTimeMillis();
		if ( this.rsLoginResponse != null )
			Log.i(TAG, "login response, ts=" + (end - begin) + "[ms], returnCode=" + this.rsLoginResponse.returnCode );
		else
			Log.i(TAG, "login response, ts=" + (end - begin) + "[ms], response null ");
		return this.rsLoginResponse != null && this.rsLoginResponse.returnCode == 0;
	}

	public void handleLoginResponse( TlvMessage r )
	{
		this.rsLoginResponse = r;
		synchronized(this.lock)
		{
			this.lock.notify();
		}
	}

	/**
	 * Schedules a single run after 1000 ms; checkRequestTimeout posts the next one at its end,
	 * which keeps the loop going.
	 */
	private void postCheckTimeoutRequest()
	{
		this.mainHandler.postDelayed( new Runnable(){
			@Override
			public void run()
			{
				checkRequestTimeout();
			}},1000);
	}

	/**
	 * Runs on mainHandler's thread: expires old requests, treats an expired ping as a dead link,
	 * pings an idle link or retries the head request on a broken one, then reconnects in the
	 * background when allowed.
	 */
	public void checkRequestTimeout()
	{
		long ts = System.currentTimeMillis();
		int lastExpiredIndex = -1;

		// Scans from the head until a request is younger than 15000 ms, e.g. at ts 100000 with
		// createTimes 80000, 84000 and 90000 the first two are expired and lastExpiredIndex is 1.
		for ( int i = 0; i < this.reqList.size(); i++ )
		{
			if ( ts - this.reqList.get(i).createTime < 15000 )
			{
				break;
			}
			lastExpiredIndex = i;
		}

		boolean hasPingTimeout = false;
		//删除超时的请求
		for ( int i = 0; i <= lastExpiredIndex; i++ )
		{
			// Removing the head lastExpiredIndex + 1 times drops exactly the expired prefix.
			Request r = this.reqList.remove(0);
			// Ping entries carry no callback; an expired one means the server stopped answering.
			if ( TlvConstants.isPing( r.msg ) )
			{
				hasPingTimeout = true;
			}
			else
			{
				if ( TlvConstants.isRsLogoutRequest( r.msg ) )
					this.user.reset();
				doCallback( r.callback, -1005, "发送超时" );
			}
		}

		// Closes the socket and fails every remaining request with -1006, since their replies
		// cannot arrive on a closed link.
		if ( hasPingTimeout )
		{
			Log.i(TAG, "ping timeout, close socket");
			this.mSessionServerConnector.closeSocket();
			for ( int i = 0; i < this.reqList.size(); i++ )
			{
				Request r = this.reqList.get(i);
				if ( TlvConstants.isRsLogoutRequest( r.msg ) )
					this.user.reset();
				doCallback( r.callback, -1006, "接收失败" );
			}
			this.reqList.clear();
		}

		if ( this.mSessionServerConnector.isAlive() )
		{
			if ( ts - this.lastActiveTime >= 1000*120 )
			{
				Log.i(TAG, "send ping request");
				ping();
			}
		}
		else
		{
			boolean reConnetionSuccess = false;
			if ( this.reqList.size() > 0 )
			{
				Request r = this.reqList.get(0);
				// Only the head request is retried, only on its first failure and only within 8 s
				// of its createTime.
				if ( r.retry == 0 && System.currentTimeMillis() - r.createTime <= 1000*8 ) // 8s
				{
					Log.i(TAG, "connection is broken, retry ...");
					// It gets a fresh createTime, moves to the tail and takes a new sequence, so a
					// late reply to the old sequence no longer matches it.
					r.createTime = System.currentTimeMillis();
					this.reqList.remove(0);
					this.reqList.add(r);
					r.msg.sequence = TlvFrameUtil.nextSeq();
					r.retry++;
					reConnetionSuccess = retry( r );
					if ( !reConnetionSuccess )
					{
						Log.i(TAG, "connection is broken, retry failed");
					}
					else
					{
						Log.i(TAG, "connection is broken, retry success");
					}
				}

				// When no retry was made or it failed, every queued request, including the retried
				// one, fails with -1006.
				if ( !reConnetionSuccess )
				{
					Log.i(TAG, "connection is broken, clear request");
					for ( int i = 0; i < this.reqList.size(); i++ )
					{
						Request request = this.reqList.get(i);
						if ( TlvConstants.isRsLogoutRequest( request.msg ) )
							this.user.reset();
						doCallback( request.callback, -1006, "网络连接断开" );
					}
					this.reqList.clear();
				}
			}
		}
		//create, 创建新连接
		if ( ts - this.lastConnectTime >= 5000 && !this.mSessionServerConnector.isAlive() && AndroidUtils.checkNetWork(appContext) )
		{
			this.lastConnectTime = System.currentTimeMillis();
			doStartConnection();
		}
		postCheckTimeoutRequest();
	}

	/**
	 * Reconnects, then resends the already queued request, encrypted with the server key from the
	 * new handshake; a failed push closes the socket.
	 */
	public boolean retry( Request request )
	{
		doStartConnection();
		if ( !this.mSessionServerConnector.isAlive() )
		{
			return false;
		}
		// resend this request
		Log.i(TAG, "resend message, msg=" + request.msg.toString() );
		String safeServerKey = SessionServerSecurityInfo.getServerKey();
		TlvFrame  requestFrame = TlvFrameUtil.generateEncFrame(request.msg, safeServerKey);
		boolean success = this.mSessionServerConnector.pushRequestMessage(requestFrame);
		if ( !success )
		{
			this.mSessionServerConnector.closeSocket();
			return false;
		}
		this.lastActiveTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Removes and returns the first request with this sequence, or null when none matches, e.g. a
	 * reply arriving after its request timed out.
	 */
	private Request removeRequest( int sequence )
	{
		for ( int i = 0; i < this.reqList.size(); i++ )
		{
			Request r = this.reqList.get(i);
			if ( r.msg.sequence == sequence )
			{
				this.reqList.remove(i);
				return r;
			}
		}
		return null;
	}

	/**
	 * The request is queued before the push; if the push fails, it is taken out again and the
	 * socket closed, so the timer reconnects.
	 */
	public boolean sendRequest( Request request )
	{
		Log.i(TAG, "send message, msg=" + request.msg.toString() );
		String safeServerKey = SessionServerSecurityInfo.getServerKey();
		TlvFrame requestFrame = TlvFrameUtil.generateEncFrame(request.msg,safeServerKey);
		request.createTime = System.currentTimeMillis();
		this.reqList.add(request);
		boolean success = this.mSessionServerConnector.pushRequestMessage(requestFrame);
		if ( !success )
		{
			removeRequest( request.msg.sequence );
			this.mSessionServerConnector.closeSocket();
			return false;
		}
		this.lastActiveTime = System.currentTimeMillis();
		return true;
	}

	/**
	 * Queues a placeholder Request with a null callback and the ping frame's sequence, so a pong
	 * removes it; if it is still queued after 15 s, checkRequestTimeout treats the link as dead.
	 */
	public boolean ping()
	{
		TlvFrame requestFrame = TlvFrameUtil.pingFrame();
		TlvMessage msg = new TlvMessage();
		msg.sequence = requestFrame.sequence;
		Request request = new Request(this.appContext, null, msg );
		request.createTime = System.currentTimeMillis();
		this.reqList.add(request);
		boolean success = this.mSessionServerConnector.pushRequestMessage(requestFrame);
		if ( !success )
		{
			removeRequest( request.msg.sequence );
			this.mSessionServerConnector.closeSocket();
			return false;
		}
		this.lastActiveTime = System.currentTimeMillis();
		return true;
	}
	
	public void doCallback( AbstractCallback callback, int errCode, String msg )
	{
		doCallback( callback, errCode, msg, null );
	}

	/**
	 * A null callback, as on login and ping requests, is skipped; errCode 0 means success, any
	 * other value failure.
	 */
	public void doCallback( AbstractCallback callback, int errCode, String msg, Bundle extras )
	{
		if ( callback == null )
			return;
		
		if ( errCode == 0 )
		{
			CallbackUtil.onSuccess( callback, extras );
		}
		else
		{
			CallbackUtil.onFail( callback, errCode, msg, extras );
		}
	}

	/**
	 * Runs on the connector's receive thread. Handshake and login replies are handled here because
	 * checkRequestTimeout calls doStartConnection on mainHandler's thread, so a reply posted there
	 * could not run until the 6 s wait had ended.
	 */
	public void processResponseOrPush(final TlvFrame message)
	{
		try
		{
			if ( TlvConstants.isShakeHandsResponse( message ) )
			{
				TlvMessage shakeHandsMessage = new TlvMessage();
				shakeHandsMessage.decode(message);
				this.handleShakeHandResponse(shakeHandsMessage);
				return; // shake hand is processed in this thread, but other process in main thread
			}			
			
			if ( TlvConstants.isRsLoginResponse( message ) )
			{
				// loginRespose 在ReadThread内存一份
				final TlvMessage asResp = new TlvMessage();
				asResp.decode(message);
				
				handleLoginResponse(asResp);
				
				// The decoded login reply is also posted, so DoLoginCallback reports the result on
				// mainHandler's thread.
				Runnable DoLoginCallback = new Runnable(){
					@Override
					public void run()
					{
						
						DoLoginCallback( asResp );
					}};

				this.mainHandler.post( DoLoginCallback );
				return;
			}		
			

			// add to queue and handled in MainThread to prevent concurrent modify
			// really in ReadThread
			Runnable processInMainThread = new Runnable(){
				@Override
				public void run()
				{
					processResponseOrPushInMainThread( message );
				}};

			this.mainHandler.post( processInMainThread );
		}
		catch( Exception e )
		{
			Log.e(TAG, "receive message error " + message.toString(), e );
		}
	}
	
	/**
	 * When AppInfoUtil.checkSessionAndDoCallback handles the return code, nothing else runs;
	 * otherwise a non-empty sessionId in the reply is stored and reported as 0, and a missing one
	 * as -1002.
	 */
	public void DoLoginCallback( TlvMessage asResp )
	{
		try
		{
			// deal if sessionId is product
			if (AppInfoUtil.checkSessionAndDoCallback(asResp.returnCode))
			{
				return;
			}

			// TicketAndSessionId 
			if(asResp != null && asResp.getString("sessionId") != null && asResp.getString("sessionId").length() != 0 )
			{
				String newSessionId = asResp.getString("sessionId");
				
				AppInfoUtil.setSessionId(newSessionId);
				AppInfoUtil.doLoginCallback( appContext, 0 );
				
				Log.i(TAG,"DoLoginCallback resp success.");
			}
			else	// 登录失败处理 登录回调sessionId 为0
			{				
				AppInfoUtil.doLoginCallback( appContext, -1002 );
			}						

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}				
	}

	/**
	 * All reqList lookups for replies happen here on mainHandler's thread, the same thread as the
	 * timeout check.
	 */
	public void processResponseOrPushInMainThread(TlvFrame message)
	{
		try
		{
			TlvMessage msg = new TlvMessage();
			msg.decode( message );

			// A pong only removes the matching ping entry, which keeps the timeout check from
			// treating the link as dead.
			if ( TlvConstants.isPong( message ) )
			{
				removeRequest( msg.sequence );
				return;
			}

			// Pushes are ignored without a logged-in user; only single and batch talk pushes are
			// handled, any other push is dropped.
			if ( TlvConstants.isPush( message ) )
			{
				if ( !this.user.isLogin() )
				{
					Log.e(TAG, "no login user when receive message, message=" + message.toString() );
					return;
				}
				
				Log.i(TAG, "receive push message, msg=" + msg.toString() );				
				
				if ( TlvConstants.isTalkPush( message ) )
				{
					this.pushHandler.handleTalkPush( this.appContext, this.user, msg  );
					return;
				}
				
				if ( TlvConstants.isBatchTalkPush( message ) )
				{
					this.pushHandler.handleBatchTalkPush( this.appContext, this.user, msg );	
				}
				
				return;
			}

			//事务处理
			Request r = removeRequest( msg.sequence );
			if ( r == null )
			{
				Log.e(TAG, "receive message but sequence not found, sequence=" + msg.sequence );
				return;
			}

			long end = System.currentTimeMillis();
			Log.i(TAG, "receive message, ts=" + (end - r.createTime) + "[ms], msg=" + msg.toString() );

			// Checked before the return code, so any logout reply closes the connection and resets
			// the user, even one reporting an error.
			if ( TlvConstants.isRsLogoutResponse( message) ) //logout, clear connection
			{
				Log.i(TAG, "logout result: " + msg.returnCode );
				doStopConnection();
				user.reset();
			}									
			
			if ( msg.returnCode != 0 ) // process error, AppInfoUtil.checkSessionAndDoCallback(returnCode)
			{
				// deal if sessionId is product
				if (AppInfoUtil.checkSessionAndDoCallback(msg.returnCode))
				{
					return;
				}

				String errMessage = msg.getFailReason();
				if ( errMessage == null || errMessage.length() == 0 )
					errMessage = "访问服务器失败";
				doCallback( r.callback, msg.returnCode, errMessage );
				return;
			}

			//user没有成功处理 (a logout answered above has just reset the user)
			if ( !this.user.isLogin() && !TlvConstants.isRsLogoutResponse( message ) )
			{
				doCallback( r.callback, -1002, "未登录" );
				return;
			}

			//成功的结果，返回数据
			Bundle extras = new Bundle();			
			if ( TlvConstants.isResponse(message, TlvConstants.SERVICE_TALK, 8 ) )
			{
				if ( !this.tsHandler.handleTalk( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if ( TlvConstants.isResponse( message, 55611, 7) )
			{
				if ( !this.tsHandler.handlePreTalk( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if( TlvConstants.isResponse( message, 55611, 9) )
			{
				if ( !this.tsHandler.handlePostTalk( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if(  TlvConstants.isResponse(message, TlvConstants.SERVICE_TALK, 4) )
			{
				if ( !this.tsHandler.handleGetStatus( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if ( TlvConstants.isResponse(message, TlvConstants.SERVICE_TALK, 5 ) )
			{
				if ( !this.tsHandler.handleGetUserInfo( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if ( TlvConstants.isResponse(message, TlvConstants.SERVICE_TALK, 6 ) )
			{
				if ( !this.tsHandler.handleUpdateUserInfo( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if ( TlvConstants.isResponse(message, TlvConstants.SERVICE_TALK, 25 ) )
			{
				if ( !this.tsHandler.handleHtmlClickReport( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}	
			else if ( TlvConstants.isResponse(message, TlvConstants.SERVICE_TALK, 80 ) )
			{
				if ( !this.tsHandler.queryAllCs4App( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if ( TlvConstants.isResponse(message, TlvConstants.SERVICE_USERINFOS, 140 ) )
			{
				if ( !this.tsHandler.handleGetInitUserInfos( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if ( TlvConstants.isResponse(message, TlvConstants.SERVICE_MEDIA, 100 ) )
			{
				if ( !this.msHandler.handleSaveMedia( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if ( TlvConstants.isResponse(message, TlvConstants.SERVICE_MEDIA, 101 ) )
			{
				if ( !this.msHandler.handleGetMedia( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if ( TlvConstants.isResponse(message, TlvConstants.SERVICE_MEDIA, 102 ) )
			{
				if ( !this.msHandler.handleGetThumbNail( this.appContext, r.msg, msg, this.user, extras ) )
				{
					doCallback( r.callback, -1008, "回调处理失败", extras );
					return;
				}
			}
			else if ( TlvConstants.isRsLogoutResponse( message ) )
			{
				// handled above: connection stopped and user reset
			}
			else
			{
				// A successful reply of any unmatched type fails with -1008.
				doCallback( r.callback, -1008, "回调处理失败", extras );
				return;
			}

			doCallback( r.callback, 0, "success", extras );
		}
		catch( Exception e )
		{
			Log.e(TAG, "processResponseOrPushInMainThread exception,message=" + message.toString(), e );
		}
	}
}
