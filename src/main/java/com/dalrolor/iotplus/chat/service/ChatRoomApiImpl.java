/*
 * Forms the entry layer of the chat client: each public call checks that resources exist through
 * checkInit, usually checks login through checkLogin, validates its arguments, and then takes one
 * of three routes. It may answer at once from a cache or a local file, post a task to the local
 * database thread's handler, or build a TlvMessage and pass it to sendRequest, which posts it to
 * the chat main thread where ChatRoomMainService.processRequest handles it. Results come back only
 * through the callbacks wrapped in Request or passed to ChatRoomLocalService. The user object, the
 * AppInfoUtil preferences and initData are shared by every call and by both services. initialize
 * must store a positive appId first; checkInit then builds the threads and services on first use,
 * and destroy tears them down so that the next call builds them again.
 */
package com.dalrolor.iotplus.chat.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolor.iotplus.chat.api.CurrentUser;
import com.dalrolor.iotplus.chat.api.callback.ClearPrivateLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearUnreadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.DeleteTalkCallback;
import com.dalrolor.iotplus.chat.api.callback.GetMediaCallback;
import com.dalrolor.iotplus.chat.api.callback.GetThumbNailCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUnreadCountCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserStatusCallback;
import com.dalrolor.iotplus.chat.api.callback.HtmlClickReportCallback;
import com.dalrolor.iotplus.chat.api.callback.InitializeCallback;
import com.dalrolor.iotplus.chat.api.callback.LoginCallback;
import com.dalrolor.iotplus.chat.api.callback.LogoutCallback;
import com.dalrolor.iotplus.chat.api.callback.PostTalkCallback;
import com.dalrolor.iotplus.chat.api.callback.PreTalkCallback;
import com.dalrolor.iotplus.chat.api.callback.QueryAllCs4AppCallback;
import com.dalrolor.iotplus.chat.api.callback.QueryTopicInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.RemoveMessageLineCallback;
import com.dalrolor.iotplus.chat.api.callback.SaveIconCallback;
import com.dalrolor.iotplus.chat.api.callback.SaveMediaCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchAllChatListCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatByTypeCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatDetailCallback;
import com.dalrolor.iotplus.chat.api.callback.SetAudioReadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.SetTimeLineFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.SetTopicInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.TalkCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateExtraInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateMessageCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateUserInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.UserIconSelectedCallback;
import com.dalrolor.iotplus.chat.api.receiver.TalkReceiver;
import com.dalrolor.iotplus.chat.service.db.DeleteFlagDao;
import com.dalrolor.iotplus.chat.service.db.TalkDao;
import com.dalrolor.iotplus.chat.service.db.UserInfo;
import com.dalrolor.iotplus.chat.service.db.UserInfoDao;
import com.dalrolor.iotplus.chat.service.localdbservice.ChatRoomLocalService;
import com.dalrolor.iotplus.chat.service.localdbservice.LocalDbThread;
import com.dalrolor.iotplus.chat.service.remoteservice.ChatRoomMainService;
import com.dalrolor.iotplus.chat.service.remoteservice.ChatRoomMainThread;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvConstants;
import com.dalrolor.iotplus.chat.service.remoteservice.network.TlvMessage;
import com.dalrolor.iotplus.chat.util.FileUtils;
import com.dalrolor.iotplus.chat.util.MediaUtils;
import com.dalrolor.iotplus.chat.util.TimeUtils;
import com.dalrolor.iotplus.chat.util.UserStatusCache;
import com.dalrolor.iotplus.chat.util.UserUtils;

import java.util.Date;
import java.util.UUID;

/**
 * 基本API实现类
 */
public class ChatRoomApiImpl {
	
	/**
	 * The same instance is handed to both ChatRoomLocalService and ChatRoomMainService in
	 * checkInit, so what login, updateUserInfo and the chat thread write into it is seen by every
	 * path here.
	 */
	public final InternalCurrentUser user = new InternalCurrentUser();
	private static String TAG = "GCHAT";
	/**
	 * Created by checkInit only when null and nulled by destroy; every local database task in this
	 * class is posted to its handler.
	 */
	private LocalDbThread localDbThread;
	/**
	 * Its handler runs every request posted by sendRequest and is also the handler passed to
	 * ChatRoomMainService, so remote processing and its replies share this thread.
	 */
	private ChatRoomMainThread chatMainThread;
	/**
	 * Rebuilt on every full checkInit run and nulled by destroy; searchAllChatList also reads its
	 * userRefreshed flag to decide whether a background refresh is needed.
	 */
	private ChatRoomMainService remoteService;
	private ChatRoomLocalService localDbService;
	/**
	 * True only after checkInit has finished building threads and services; checkInit returns
	 * early on it and destroy sets it back to false.
	 */
	private boolean resourceCreated = false;
	
	/**
	 * Holds a single listener: a later setUserIconSelectedCallback replaces the earlier one, and
	 * userIconSelectedNotify does nothing while it is null.
	 */
	private UserIconSelectedCallback _userIconSelectedCallback = null;
	

	/**
	 * Groups the values that survive destroy: the application context, the talk receiver waiting
	 * to be attached to a new remote service, and the parameter bundle refreshed by
	 * reloadInitParameters.
	 */
	static class InitData {
		Bundle initParameters = new Bundle();
		Context appContext;
		TalkReceiver talkReceiver;
	}

	/**
	 * One bundle object lives for the life of this instance; reloadInitParameters writes into it
	 * and getInitializeParameters returns it, so callers hold the same object that later reloads
	 * change.
	 */
	private InitData initData = new InitData();
	
	/**
	 * Only logs and runs CallbackUtil.Init; no thread or service exists until checkInit runs with
	 * a stored positive appId.
	 */
	public ChatRoomApiImpl() {
		Log.i(TAG, "ChatRoomApiImpl created");
		CallbackUtil.Init();
	}
	
	/**
	 * Null until initialize runs, or until checkInit receives a non-null context while none is
	 * stored.
	 */
	public Context getAppCtx(){
		return initData.appContext;
	}

	/**
	 * 初始化
	 */
	public void initialize(Context ctx, InitializeCallback callback, int appId,
			String appKey, Bundle initParameters) {
		
		//init appContext
		initData.appContext = ctx.getApplicationContext();
		
		//保存appId及appKey
		AppInfoUtil.saveAppId(ctx, appId);
		// The appId saved here is what checkInit reads later; until it is positive, checkInit
		// refuses to start and every call reports not-initialised.
		AppInfoUtil.saveAppKey(ctx, appKey);

		//初始化参数及保存
		if( initParameters != null ){
			// Each key is persisted only when its value is non-empty, so a missing or empty value
			// keeps whatever an earlier initialize stored. Only the keys listed here are ever
			// saved from this bundle.
			if( !TextUtils.isEmpty(initParameters.getString("backButtonText")) ){
				AppInfoUtil.setStringByKey(ctx, initParameters, "backButtonText");
			}
			
			if( !TextUtils.isEmpty(initParameters.getString("gameName")) ){
				AppInfoUtil.setStringByKey(ctx, initParameters, "gameName");
			}
			
			if( !TextUtils.isEmpty(initParameters.getString("ignoredUserIds")) ){
				AppInfoUtil.setStringByKey(ctx, initParameters, "ignoredUserIds");
			}
			
			if( !TextUtils.isEmpty(initParameters.getString("useFullUsername")) ){
				AppInfoUtil.setStringByKey(ctx, initParameters, "useFullUsername");
			}
			
			if( !TextUtils.isEmpty(initParameters.getString("deviceId")) ){
				AppInfoUtil.setStringByKey(ctx, initParameters, "deviceId");
			}
			
			if( !TextUtils.isEmpty(initParameters.getString("noLoginWithNickName")) ){
				AppInfoUtil.setStringByKey(ctx, initParameters, "noLoginWithNickName");
			}
			if( !TextUtils.isEmpty(initParameters.getString("saveFailedTalk")) ){
				AppInfoUtil.setStringByKey(ctx, initParameters, "saveFailedTalk");
			}
			if( !TextUtils.isEmpty(initParameters.getString("userIdsInChatList")) ){
				AppInfoUtil.setStringByKey(ctx, initParameters, "userIdsInChatList");
			}
			if( !TextUtils.isEmpty(initParameters.getString("noBackupUrl")) ){
				AppInfoUtil.setStringByKey(ctx, initParameters, "noBackupUrl");
			}
			// An absent or empty systemUsersOnly is set to "1" in the caller's own bundle, so the
			// next check always passes and the flag is always persisted; searchAllChatList turns
			// it into the systemUsersOnly field of its list request.
			if( TextUtils.isEmpty(initParameters.getString("systemUsersOnly")) ){
				initParameters.putString("systemUsersOnly", "1");
			}
			if( !TextUtils.isEmpty(initParameters.getString("systemUsersOnly")) ){
				AppInfoUtil.setStringByKey(ctx, initParameters, "systemUsersOnly");
			}
		}

		// The callback is stored and then told "success" with code 0 right away, before any thread
		// or service exists. serverTimeOffset is loaded only after the callback returns, so code
		// running inside the callback still sees the previous offset.
		AppInfoUtil.setInitCallback(callback);
		if (callback != null) {
			callback.initializeCallback(0, "success", new Bundle());
		}
		
		//初始化时间差
		user.serverTimeOffset = Long.parseLong(AppInfoUtil.getString(ctx, "serverTimeOffset", "0"));
	}

	/**
	 * Copies six of the keys that initialize persists from preferences into
	 * initData.initParameters, with "" for any missing key. saveFailedTalk, userIdsInChatList,
	 * noBackupUrl and systemUsersOnly are not copied, so getInitializeParameters does not show
	 * them; talk and searchAllChatList read their flags directly through AppInfoUtil. This method
	 * needs initData.appContext to be set, which checkInit ensures before it calls it.
	 */
	public void reloadInitParameters(){

		AppInfoUtil.loadStringByKey(initData.appContext, initData.initParameters, "backButtonText", "");
		AppInfoUtil.loadStringByKey(initData.appContext, initData.initParameters, "gameName", "");
		AppInfoUtil.loadStringByKey(initData.appContext, initData.initParameters, "ignoredUserIds", "");
		AppInfoUtil.loadStringByKey(initData.appContext, initData.initParameters, "useFullUsername", "");
		AppInfoUtil.loadStringByKey(initData.appContext, initData.initParameters, "deviceId", "");
		AppInfoUtil.loadStringByKey(initData.appContext, initData.initParameters, "noLoginWithNickName", "");
	}
	
	/**
	 * 获取初始化参数
	 */
	public Bundle getInitializeParameters(Context ctx) {
		// Called for its side effect of reloading the bundle. The bundle is returned even when
		// checkInit fails, in which case it holds whatever an earlier reload left, possibly
		// nothing.
		checkInit(ctx);
		return initData.initParameters;
	}
	
	/**
	 * 检查是否初始化
	 */
	private boolean checkInit(Context ctx)  {
		
		// Once resources exist, every later call returns here without looking at the context or
		// the appId again.
		if( resourceCreated ){
			return true;
		}
		
		// A null ctx is accepted as long as an application context is already stored;
		// getCurrentUser depends on this because it passes null.
		if( initData.appContext == null ){
			
			if (ctx == null){
				return false;
			}
			
			initData.appContext = ctx.getApplicationContext();
		}
		
		int appId = AppInfoUtil.getAppId(ctx);
		// A non-positive appId, for example before initialize has ever stored one, leaves every
		// thread and service unstarted, so callers fall into their not-initialised branch.
		if (appId <= 0) {
			return false;
		}
		
		//加载初始化参数
		reloadInitParameters();
		
		//打开主线程
		if( chatMainThread == null ){
			// Threads are reused when they are still present and created again after destroy has
			// nulled them, so a failed setup attempt that is retried does not start a second
			// thread.
			chatMainThread = new ChatRoomMainThread();
			chatMainThread.init();
		}

		//打开本地数据库线程
		if( localDbThread == null ){
			localDbThread = new LocalDbThread();
			localDbThread.init();
		}
		
		//创建本地数据库服务
		localDbService = new ChatRoomLocalService(initData.appContext, user);
		
		//打开远程服务
		remoteService = new ChatRoomMainService(initData.appContext, chatMainThread.getHandler(), user);
		remoteService.init();
		// A receiver passed to setTalkReceiver before startup waits in initData and is attached
		// here, so it is not lost when the service is created later.
		remoteService.setTalkReceiver(initData.talkReceiver);

		// Set only after every step above has completed; if a step throws, the flag stays false
		// and the next call runs the setup again, reusing whichever thread already exists.
		resourceCreated = true;

		Log.i(TAG, "ChatRoomApiImpl started");
		
		return resourceCreated;
	}
	
	/**
	 * 设置会话接收器
	 */
	public void setTalkReceiver(TalkReceiver recevier) {
		
		// Kept in initData so that a service built later by checkInit gets it too; it is forwarded
		// at once when a service already exists.
		initData.talkReceiver = recevier;
		
		if (remoteService != null) {
			remoteService.setTalkReceiver(recevier);
		}
	}
	
	/**
	 * 获取当前用户
	 */
	public CurrentUser getCurrentUser() {
		
		//检查是否已初始化过，如果已初始化过，则查看是否已登录过，未登录的话，则尝试登录
		if (checkInit(null)){
			// checkInit(null) succeeds only if resources already exist or an application context
			// is stored; the login check may go on to call login with the stored areaId and
			// userId.
			checkLogin();
		}
		
		// The local variable shadows the field. When useFullUsername is "1", the returned userId
		// becomes the composed user name built from appId, areaId and the short id, the same form
		// used in requests. Integer.parseInt throws NumberFormatException if appId or areaId is
		// not a decimal integer.
		CurrentUser user = this.user.toUser();
		if( user != null ){
			String useFullUsername = AppInfoUtil.getString(initData.appContext, "useFullUsername", "0");
			if( useFullUsername.equals("1") )
			{
				user.userId = UserUtils.toUserName(Integer.parseInt(user.appId), Integer.parseInt(user.areaId), user.userId);
			}
		}
		return user;
	}
	
	/**
	 * 是否已登录
	 */
	private boolean checkLogin() {
		
		//检查是否登录，如果未登录，则尝试使用保存的用户自动登录
		if( user.isLogin() ){
			// A logged-in user returns at once; otherwise the areaId and userId that login
			// persisted are read back from preferences.
			return true;
		}
		
		int areaId = AppInfoUtil.getInt(initData.appContext, "areaId", -1);
		String userId = AppInfoUtil.getString(initData.appContext, "userId");
		// An areaId of -1 means nothing is stored, and logout writes exactly that value; a null
		// userId means login never saved one.
		if (userId == null || areaId == -1){
			return false;
		}
		
		return login(initData.appContext, null, areaId, userId, null);
	}
	

	/**
	 * 销毁应用
	 */
	public void destroy() {
		
		// Returns at once when checkInit never finished, so destroy can be called more than once.
		if( !resourceCreated ){
			return;
		}
		
		//关闭远程服务
		remoteService.destroy();
		// Both service references are cleared so that no call can reach them until checkInit
		// builds new ones.
		remoteService = null;
		localDbService = null;
		
		//关闭本地数据库线程
		if( localDbThread != null ){
			// The remote service is stopped first, then the database thread, then the main thread
			// whose handler that service was given.
			localDbThread.destroy();
			localDbThread = null;
		}
		
		//关闭主线程
		if( chatMainThread != null ){
			chatMainThread.destroy();
			chatMainThread = null;
		}
		
		// Clearing the flag makes the next API call run the whole checkInit setup again. initData
		// and user are kept, so the context, the receiver and the in-memory login carry over.
		resourceCreated = false;
		// The stored initialize callback is dropped here; initialize must run again to set a new
		// one.
		AppInfoUtil.setInitCallback(null);

		Log.i(TAG, "ChatRoomApiImpl stopped");
	}
	
	/**
	 * 向远程线程发送请求
	 */
	private void sendRequest(final Request req) {  
		
		//校验是否已初始化
		if( !checkInit(req.ctx) ){
			// Every remote request passes through this check as well; on failure the callback held
			// by the request gets the not-initialised report, and nothing is posted.
			CallbackUtil.notInitCallback(req.callback);
			return;
		}
		
		// Processing happens later on the chat main thread, so every public method returns before
		// any network work starts; results arrive only through the request's callback.
		chatMainThread.getHandler().post(new Runnable(){
			public void run(){
				remoteService.processRequest(req);
			}
		});
	}
	
	/**
	 * 登录
	 */
	public boolean login(Context ctx, LoginCallback callback, int areaId, String userId, Bundle initParameter) {

		// The login callback is stored before any validation, so even a rejected attempt replaces
		// the previously stored one.
		AppInfoUtil.setLoginCallback(callback);
		
		//userId
		String t_userId = UserUtils.parseUserId(userId);

		// The initialisation check comes first, so an uninitialised client reports that error
		// instead of any argument error.
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return false;
		}

		// Argument errors here and in the other methods use code -1007 together with a message,
		// and return before anything is persisted or sent.
		if (TextUtils.isEmpty(t_userId)) {
			CallbackUtil.onFail(callback, -1007, "userId不能为空");
			return false;
		}

		if (t_userId.indexOf("\t") >= 0) {
			CallbackUtil.onFail(callback, -1007, "userId中不可包含特殊字符TAB");
			return false;
		}

		// Only adjacent pairs are refused: "ab$^c" fails the second test and "a^$b" fails the
		// third, while "a^b$c" passes because ^ and $ are not next to each other.
		if (t_userId.indexOf("^$^") >= 0 
			|| t_userId.indexOf("$^") >= 0
			|| t_userId.indexOf("^$") >= 0) {
			CallbackUtil.onFail(callback, -1007, "userId中不可包含特殊字符^和$");
			return false;
		}
		
		
		// The ticket can come only from the bundle, so a null bundle or a missing ticket fails
		// here with -1007 before the user is saved.
		String ticket = initParameter != null ? initParameter.getString("ticket") : null;
		
		if (TextUtils.isEmpty(ticket)) {
			CallbackUtil.onFail(callback, -1007, "ticket 不能为空");
			return false;
		}
		
		if (t_userId.indexOf("^$^") >= 0 
			|| t_userId.indexOf("$^") >= 0
			|| t_userId.indexOf("^$") >= 0) {
			CallbackUtil.onFail(callback, -1007, "userId中不可包含特殊字符^和$");
			return false;
		}

		//保存用户并登录
		AppInfoUtil.setInt(ctx, "areaId", areaId);
		// areaId and userId are persisted before the server answers, so checkLogin finds them
		// later even if this login is rejected by the server.
		AppInfoUtil.setString(ctx, "userId", t_userId);
		
		if( initParameter == null ){
			initParameter = new Bundle();
		}
		
		int appId = AppInfoUtil.getAppId(ctx);
		String appKey = AppInfoUtil.getAppKey(ctx);
		// The composed user name from appId, areaId and the parsed userId becomes the identity in
		// the request and, through user.init, in user.userName for every later call.
		String userName = UserUtils.toUserName(appId, areaId, t_userId);

		TlvMessage req = new TlvMessage(TlvConstants.SERVICE_LOGIN, TlvConstants.MSG_LOGIN);
		req.putInt("appId", appId);
		req.putString("appKey", appKey);
		req.putString("userName", userName);
		req.putString("ticket", ticket);
		req.putString("sessionId", AppInfoUtil.getSessionId());
		// The ticket is kept in AppInfoUtil as well as sent; logout clears it to "".
		AppInfoUtil.setTicket(ticket);

		//保存传过来的玩家信息
		if( !TextUtils.isEmpty(initParameter.getString("nickName")) ){
			AppInfoUtil.setStringByKey(ctx, initParameter, "nickName");
		}
		
		if( !TextUtils.isEmpty(initParameter.getString("iconUrl")) ){
			AppInfoUtil.setStringByKey(ctx, initParameter, "iconUrl");
		}

		if( !TextUtils.isEmpty(initParameter.getString("userData")) ){
			AppInfoUtil.setStringByKey(ctx, initParameter, "userData");
		}
		
		//取最新数据，优先，nickName, iconUrl, userData
		String nickName = initParameter.getString("nickName");
		if( TextUtils.isEmpty(nickName) ){
			nickName = AppInfoUtil.getString(initData.appContext, "nickName");
		}
		
		// With noLoginWithNickName set to "1", nickName, iconUrl and userData are left out of the
		// request, but the resolved values are still saved and used by user.init for the same
		// user.
		if( !TextUtils.isEmpty(nickName) && 
			!AppInfoUtil.getString(initData.appContext, "noLoginWithNickName", "").equals("1") ){
			req.putString("nickName", nickName);
		}
		
		String iconUrl = initParameter.getString("iconUrl");
		if( TextUtils.isEmpty(iconUrl) ){
			iconUrl = AppInfoUtil.getString(initData.appContext, "iconUrl");
		}

		if( !TextUtils.isEmpty(iconUrl) && 
			!AppInfoUtil.getString(initData.appContext, "noLoginWithNickName", "").equals("1") ){
			req.putString("iconUrl", iconUrl);
		}

		String userData = initParameter.getString("userData");
		if( TextUtils.isEmpty(userData) ){
			userData = AppInfoUtil.getString(initData.appContext, "userData");
		}

		if( !TextUtils.isEmpty(userData) && 
			!AppInfoUtil.getString(initData.appContext, "noLoginWithNickName", "").equals("1") ){
			req.putString("userData", userData);
		}
		
		//追加是否强制重新连接的标记
		req.putString("forceReconnect", initParameter.getString("forceReconnect"));

		//判断是否每次都是同一个用户登录
		boolean userNameChanged = false;
		// Compares with the user name from the previous login in this process. user.userName is
		// null on the first login after start-up, so that login counts as a change.
		if( user.userName == null || !user.userName.equals(userName) ){
			userNameChanged = true;
		}

		//重置用户信息
		user.init(ctx, appId, areaId, t_userId, nickName, iconUrl, userData);
		
		//如果是不同用户，且不允许使用其对应的NickName登录时，则丢弃掉上述变量
		if( userNameChanged && 
			AppInfoUtil.getString(initData.appContext, "noLoginWithNickName", "").equals("1") ){
			// For a different user with noLoginWithNickName set, the profile resolved above, which
			// may be values stored under an earlier account, is cleared from memory but left in
			// preferences.
			user.init(ctx, appId, areaId, t_userId, null, null, null);
		}
		
		// Sent as the string "1" or "0"; for example, the first login after start-up sends "1" and
		// a repeat login of the same account sends "0".
		req.putString("userNameChanged", (!userNameChanged ? "0" : "1"));

		sendRequest(new Request(ctx, callback, req));
		
		// true only means the request was queued; whether the login succeeded is reported only
		// through the callback.
		return true;
	}
	
	
	/**
	 * 设备登录
	 */
	public boolean deviceLogin(Context ctx, LoginCallback callback, int areaId, String userId, Bundle initParameter) {

		// Follows the same validation, persistence and profile steps as login; it differs only in
		// the message id and the four device fields added to the request.
		AppInfoUtil.setLoginCallback(callback);
		
		//userId
		String t_userId = UserUtils.parseUserId(userId);

		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return false;
		}

		if (TextUtils.isEmpty(t_userId)) {
			CallbackUtil.onFail(callback, -1007, "userId不能为空");
			return false;
		}

		if (t_userId.indexOf("\t") >= 0) {
			CallbackUtil.onFail(callback, -1007, "userId中不可包含特殊字符TAB");
			return false;
		}

		if (t_userId.indexOf("^$^") >= 0 
			|| t_userId.indexOf("$^") >= 0
			|| t_userId.indexOf("^$") >= 0) {
			CallbackUtil.onFail(callback, -1007, "userId中不可包含特殊字符^和$");
			return false;
		}
		
		
		String ticket = initParameter != null ? initParameter.getString("ticket") : null;
		
		if (TextUtils.isEmpty(ticket)) {
			CallbackUtil.onFail(callback, -1007, "ticket 不能为空");
			return false;
		}
		
		if (t_userId.indexOf("^$^") >= 0 
			|| t_userId.indexOf("$^") >= 0
			|| t_userId.indexOf("^$") >= 0) {
			CallbackUtil.onFail(callback, -1007, "userId中不可包含特殊字符^和$");
			return false;
		}

		//保存用户并登录
		AppInfoUtil.setInt(ctx, "areaId", areaId);
		AppInfoUtil.setString(ctx, "userId", t_userId);
		
		if( initParameter == null ){
			initParameter = new Bundle();
		}
		
		int appId = AppInfoUtil.getAppId(ctx);
		String appKey = AppInfoUtil.getAppKey(ctx);
		String userName = UserUtils.toUserName(appId, areaId, t_userId);

		// MSG_DEVICE_LOGIN takes the place of MSG_LOGIN; the remaining fields match those of
		// login.
		TlvMessage req = new TlvMessage(TlvConstants.SERVICE_LOGIN, TlvConstants.MSG_DEVICE_LOGIN);
		req.putInt("appId", appId);
		req.putString("appKey", appKey);
		req.putString("userName", userName);
		req.putString("ticket", ticket);
		req.putString("sessionId", AppInfoUtil.getSessionId());
		req.putString("prdType", "prdType");
		req.putString("prdModel", "prdModel");
		req.putString("mac", "mac");
		req.putString("bindMid", "mac");
		
		AppInfoUtil.setTicket(ticket);

		//保存传过来的玩家信息
		if( !TextUtils.isEmpty(initParameter.getString("nickName")) ){
			AppInfoUtil.setStringByKey(ctx, initParameter, "nickName");
		}
		
		if( !TextUtils.isEmpty(initParameter.getString("iconUrl")) ){
			AppInfoUtil.setStringByKey(ctx, initParameter, "iconUrl");
		}

		if( !TextUtils.isEmpty(initParameter.getString("userData")) ){
			AppInfoUtil.setStringByKey(ctx, initParameter, "userData");
		}
		
		//取最新数据，优先，nickName, iconUrl, userData
		String nickName = initParameter.getString("nickName");
		if( TextUtils.isEmpty(nickName) ){
			nickName = AppInfoUtil.getString(initData.appContext, "nickName");
		}
		
		if( !TextUtils.isEmpty(nickName) && 
			!AppInfoUtil.getString(initData.appContext, "noLoginWithNickName", "").equals("1") ){
			req.putString("nickName", nickName);
		}
		
		String iconUrl = initParameter.getString("iconUrl");
		if( TextUtils.isEmpty(iconUrl) ){
			iconUrl = AppInfoUtil.getString(initData.appContext, "iconUrl");
		}

		if( !TextUtils.isEmpty(iconUrl) && 
			!AppInfoUtil.getString(initData.appContext, "noLoginWithNickName", "").equals("1") ){
			req.putString("iconUrl", iconUrl);
		}

		String userData = initParameter.getString("userData");
		if( TextUtils.isEmpty(userData) ){
			userData = AppInfoUtil.getString(initData.appContext, "userData");
		}

		if( !TextUtils.isEmpty(userData) && 
			!AppInfoUtil.getString(initData.appContext, "noLoginWithNickName", "").equals("1") ){
			req.putString("userData", userData);
		}
		
		//追加是否强制重新连接的标记
		req.putString("forceReconnect", initParameter.getString("forceReconnect"));

		//判断是否每次都是同一个用户登录
		boolean userNameChanged = false;
		if( user.userName == null || !user.userName.equals(userName) ){
			userNameChanged = true;
		}

		//重置用户信息
		user.init(ctx, appId, areaId, t_userId, nickName, iconUrl, userData);
		
		//如果是不同用户，且不允许使用其对应的NickName登录时，则丢弃掉上述变量
		if( userNameChanged && 
			AppInfoUtil.getString(initData.appContext, "noLoginWithNickName", "").equals("1") ){
			user.init(ctx, appId, areaId, t_userId, null, null, null);
		}
		
		req.putString("userNameChanged", (!userNameChanged ? "0" : "1"));

		// As in login, true means queued; the result arrives through the callback.
		sendRequest(new Request(ctx, callback, req));
		
		return true;
	}
	

	/**
	 * 上报html地址点击
	 */
	public void htmlClickReport(Context ctx, HtmlClickReportCallback callback, String to, String url) {

		// The recipient is rebuilt into a full user name using the current user's appId and
		// areaId, so the report always names someone in the same app and area.
		String t_to = UserUtils.parseUserId(to);
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		// Only the login state is checked; to and url are sent as given, even if empty.
		TlvMessage req = new TlvMessage(TlvConstants.SERVICE_TALK, 25);
		req.putInt("appId", user.appId);
		req.putString("from", user.userName);
		req.putString("to", UserUtils.toUserName(user.appId, user.areaId, t_to));
		req.putString("url", url);
		req.putString("sessionId", AppInfoUtil.getSessionId());

		sendRequest(new Request(ctx, callback, req));
	}
	
	/**
	 * 获取用户状态
	 */
	public void getUserStatus(Context ctx, GetUserStatusCallback callback, String userId) {
		
		String t_userId = UserUtils.parseUserId(userId);
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(t_userId)) {
			CallbackUtil.onFail(callback, -1007, "userId不能为空");
			return;
		}

		String userName = UserUtils.toUserName(user.appId, user.areaId, t_userId);
		
		//查看缓存，如果缓存中有值，则直接返回当前值
		int status = UserStatusCache.getStatus(userName);
		if( status != -1 ){
			Bundle ret = new Bundle();
			ret.putInt("status", status);
			CallbackUtil.onSuccess(callback, ret);
			
		}else{

			//向后台查询用户状态
			TlvMessage req = new TlvMessage(TlvConstants.SERVICE_TALK, 0x0004);
			req.putInt("appId", user.appId);
			req.putString("userName", userName);
			req.putInt("platform", 1);
			req.putString("sessionId", AppInfoUtil.getSessionId());

			sendRequest(new Request(ctx, callback, req));
		}
	}

	/**
	 * 注销登录
	 */
	public void logout(Context ctx, LogoutCallback callback) {
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		TlvMessage req = new TlvMessage(TlvConstants.SERVICE_TALK, TlvConstants.MSG_LOGOUT);
		req.putInt("appId", user.appId);
		req.putString("userName", user.userName);
		req.putInt("platform", 1);
		req.putString("sessionId", AppInfoUtil.getSessionId());
		// Session, ticket, login callback and stored user are cleared before sending, but the
		// request already holds the old sessionId read just above. Writing areaId -1 makes
		// checkLogin find no stored user afterwards.
		AppInfoUtil.setSessionId("");
		AppInfoUtil.setTicket("");
		AppInfoUtil.setLoginCallback(null);
		AppInfoUtil.setInt(ctx, "areaId", -1);
		AppInfoUtil.setString(ctx, "userId", "");
		
		// The user is reset on the chat thread once the logout is answered, or has failed.
		sendRequest(new Request(ctx, callback, req));
	}

	/**
	 * 更新用户信息
	 */
	public void updateUserInfo(Context ctx, UpdateUserInfoCallback callback, Bundle userInfo) {

		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		// A null bundle fails with -1007, and so does one without a nickName, checked just below.
		if (userInfo == null) {
			CallbackUtil.onFail(callback, -1007, "参数不能为空");
			return;
		}
		
		TlvMessage req = new TlvMessage(TlvConstants.SERVICE_TALK, 0x0006);
		req.putInt("appId", user.appId);
		req.putString("userName", user.userName);
		req.putInt("platform", 1);
		req.putString("sessionId", AppInfoUtil.getSessionId());
		
		String nickName = userInfo.getString("nickName");
		String iconUrl = userInfo.getString("iconUrl");
		String userData = userInfo.getString("userData");
		
		if (TextUtils.isEmpty(nickName)) {
			CallbackUtil.onFail(callback, -1007, "昵称不能为空");
			return;
		}
		
		req.putString("nickName", nickName);
		// iconUrl and userData fall back to the current in-memory values, so a bundle that holds
		// only a nickName keeps the existing icon and data.
		if (!TextUtils.isEmpty(iconUrl)){
			req.putString("iconUrl", iconUrl);
		}else{
			req.putString("iconUrl", user.iconUrl);
		}
		if (!TextUtils.isEmpty(userData)){
			req.putString("userData", userData);
		}else{
			req.putString("userData", user.userData);
		}
		
		//更新内存中的值
		user.update(ctx, 
					req.getString("nickName"), 
					req.getString("iconUrl"), 
					req.getString("userData"));
		
		// Memory and preferences take the new values before the server answers; a failed request
		// leaves them changed.
		AppInfoUtil.setString(ctx, "nickName", req.getString("nickName"));
		AppInfoUtil.setString(ctx, "iconUrl", req.getString("iconUrl"));
		AppInfoUtil.setString(ctx, "userData", req.getString("userData"));

		sendRequest(new Request(ctx, callback, req));
	}

	
	/**
	 * 获取用户的昵称
	 */
	public String getNickName(Context ctx, String userId) {
		
		// Reads only local data, with no login check and no server request: it returns "" when not
		// initialised, the in-memory nickName for the current user, and null when UserInfoDao has
		// no row.
		String t_userId = UserUtils.parseUserId(userId);
		
		if (!checkInit(ctx)) {
			return "";
		}

		if (t_userId.equals(user.userId)) {
			return user.nickName;
		}
		
		String userName = UserUtils.toUserName(user.appId, user.areaId, t_userId);
		UserInfo u = UserInfoDao.getInstance().getInfo(ctx, userName);
		if (u == null) {
			return null;
		}else {
			return u.nickName;
		}
	}
	
	/**
	 * 获取用户信息
	 */
	public void getUserInfo(Context ctx, GetUserInfoCallback callback, String userId) {
		
		String t_userId = UserUtils.parseUserId(userId);
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(t_userId)) {
			CallbackUtil.onFail(callback, -1007, "userId不能为空");
			return;
		}

		//先查找本地保存的用户信息，如果有，并且不是自己，则返回，否则向后台获取
		String userName = UserUtils.toUserName(user.appId, user.areaId, t_userId);
		UserInfo userInfo = UserInfoDao.getInstance().getInfo(ctx, userName);
		// Stored info is used only for other users; the current user's own profile always comes
		// from the server.
		if (userInfo != null && !user.userId.equals(t_userId)) {
			
			Bundle ret = new Bundle();
			ret.putString("nickName", userInfo.nickName);
			ret.putString("iconUrl", userInfo.iconUrl);
			ret.putString("userData", userInfo.userData);
			ret.putString("lvl", userInfo.lvl);
			ret.putString("isVirtual", userInfo.isVirtual);

			CallbackUtil.onSuccess(callback, ret);
			
		}else{
			// A cache miss or the user's own id leads to a server query, whose answer goes to the
			// callback.
			TlvMessage req = new TlvMessage(TlvConstants.SERVICE_TALK, 0x0005);
			req.putInt("appId", user.appId);
			req.putString("userName", userName);
			req.putInt("platform", 1);
			req.putString("sessionId", AppInfoUtil.getSessionId());
			
			sendRequest(new Request(ctx, callback, req));
		}
	}
	


	/**
	 * 发言
	 */
	public void talk(final Context ctx, final TalkCallback callback, final String to, final int messageType, final String message, final String topicUrl, final String extraInfo) {

		final String t_to = UserUtils.parseUserId(to);

		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		if (TextUtils.isEmpty(t_to)) {
			CallbackUtil.onFail(callback, -1007, "to不能为空");
			return;
		}

		if (TextUtils.isEmpty(message)) {
			CallbackUtil.onFail(callback, -1007, "message不能为空");
			return;
		}

		// Only types 1, 2, 3, 7 and 10 are accepted; any other value fails with -1007 before
		// anything is stored or sent.
		if (messageType != 1 && messageType != 2 && messageType != 3 && messageType != 7 && messageType != 10) {
			CallbackUtil.onFail(callback, -1007, "messageType取值错误");
			return;
		}

		// Tabs in the text are replaced with the literal "[TAB]" for the wire; TsHandler stores a
		// sent talk with its tabs back. login
		// rejects tabs in userId for the same reason of keeping tabs out of the payload.
		final String t_message = message.replace("\t", "[TAB]");

		//直接返回的失败消息，只保存到本地
		if (extraInfo != null && (extraInfo.indexOf("\"is_failed\":1") >= 0 || extraInfo.indexOf("\"is_failed\": 1") >= 0)) {
			
			// When extraInfo has "is_failed":1, either with no space or with one space after the
			// colon, the talk is never sent: it is saved on the database thread and reported as
			// success. For example, {"is_failed":1} takes this path, but {"is_failed" : 1} does
			// not.
			localDbThread.getHandler().post(new Runnable(){
				
				public void run(){
					
					// A UUID with its dashes removed gives a 32-character hexadecimal talkId,
					// which is returned in the bundle under "talkId".
					String talkId = UUID.randomUUID().toString().replaceAll("-", "");
					// Timestamps are device time plus the serverTimeOffset loaded in initialize,
					// so a local row lines up with times set by the server.
					String now = TimeUtils.getDateTime(new Date(System.currentTimeMillis() + user.serverTimeOffset));
					String toUserId = UserUtils.parseUserId(t_to);
					
					TalkDao.getInstance().saveTalk(ctx, talkId, user.appId, user.areaId, 
							user.userId, toUserId, "0", messageType, t_message, now, now, 1, "0", topicUrl, extraInfo, 1, 1);

					Bundle ret = new Bundle();
					ret.putString("talkId", talkId);
					
					CallbackUtil.onSuccess(callback, ret);
				}
				
			});
			
		} else {

			TlvMessage req = new TlvMessage(TlvConstants.SERVICE_TALK, 0x08);
			req.putInt("appId", user.appId);
			req.putString("from", user.userName);
			req.putString("to", UserUtils.toUserName(user.appId, user.areaId, t_to));
			req.putInt("messageType", messageType);
			req.putString("message", t_message);
			req.putString("topicUrl", topicUrl);
			req.putString("extraInfo", extraInfo);
			req.putInt("platform", 1);
			req.putString("sessionId", AppInfoUtil.getSessionId());

			//是否失败也保存
			if( AppInfoUtil.getString(ctx, "saveFailedTalk", "").equals("1") ){
				
				// When saveFailedTalk is "1", this wrapper stands in for the caller's callback: a
				// ret of 0 passes straight through, and any other ret saves the talk locally and
				// reports the failure with the original ret and msg plus the local talkId.
				TalkCallback pTalkCallback = new TalkCallback(){
					public void talkCallback(final int ret, final String msg, Bundle talkInfo) {
						if( ret == 0 ){
					    	CallbackUtil.onSuccess(callback, talkInfo);
						}else{
							
							// The save runs on the database thread, so in the failure case the
							// caller's callback is invoked from there.
							localDbThread.getHandler().post(new Runnable(){
								
								public void run(){
									String talkId = UUID.randomUUID().toString().replaceAll("-", "");
									String now = TimeUtils.getDateTime(new Date(System.currentTimeMillis() + user.serverTimeOffset));
									String toUserId = UserUtils.parseUserId(t_to);
									
									TalkDao.getInstance().saveTalk(ctx, talkId, user.appId, user.areaId, 
											user.userId, toUserId, "0", messageType, t_message, now, now, 1, "0", topicUrl, extraInfo, 1, 1);

									Bundle result = new Bundle();
									result.putString("talkId", talkId);
									
									CallbackUtil.onFail(callback, ret, msg, result);
								}
							});
						}
					}
				};

				sendRequest(new Request(ctx, pTalkCallback, req));

			}else{
				// Without the flag, a failed send leaves no local row; only the callback hears of
				// it.
				sendRequest(new Request(ctx, callback, req));
			}
		}
	}

	/**
	 * 通知服务器将要发言
	 */
	public void preTalk(Context ctx, PreTalkCallback callback, String to, String topicUrl, String extraInfo) {
		
		String t_to = UserUtils.parseUserId(to);

		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		if (TextUtils.isEmpty(t_to)) {
			CallbackUtil.onFail(callback, -1007, "to不能为空");
			return;
		}
		
		// Carries the same addressing as talk but no message or messageType; only to is required,
		// and topicUrl and extraInfo may be null.
		TlvMessage req = new TlvMessage(TlvConstants.SERVICE_TALK, 0x07);
		req.putInt("appId", user.appId);
		req.putString("from", user.userName);
		req.putString("to", UserUtils.toUserName(user.appId, user.areaId, t_to));
		req.putString("topicUrl", topicUrl);
		req.putString("extraInfo", extraInfo);
		req.putInt("platform", 1);
		req.putString("sessionId", AppInfoUtil.getSessionId());

		sendRequest(new Request(ctx, callback, req));
	}
	
	/**
	 * 向服务器发送postTalk请求
	 */
	public void postTalk(Context ctx, PostTalkCallback callback, String to, String topicUrl, String extraInfo) {
		String t_to = UserUtils.parseUserId(to);

		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		if (TextUtils.isEmpty(t_to)) {
			CallbackUtil.onFail(callback, -1007, "to不能为空");
			return;
		}
		
		// Mirrors preTalk with a different message id; the same fields are sent and the same
		// single check on to applies.
		TlvMessage req = new TlvMessage(TlvConstants.SERVICE_TALK, 0x09);
		req.putInt("appId", user.appId);
		req.putString("from", user.userName);
		req.putString("to", UserUtils.toUserName(user.appId, user.areaId, t_to));
		req.putString("topicUrl", topicUrl);
		req.putString("extraInfo", extraInfo);
		req.putInt("platform", 1);
		req.putString("sessionId", AppInfoUtil.getSessionId());

		sendRequest(new Request(ctx, callback, req));
	}

	/**
	 * 搜索聊天列表
	 */
	public void searchAllChatList(final Context ctx, final SearchAllChatListCallback callback) {
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		//如果是第一次登陆，则需要先从服务器拉一下聊天记录更新一下，否则就可以直接从本地数据库查询出来，然后应答
		String runFlag = AppInfoUtil.getRunFlag(ctx, user.userName);
		// An empty or "0" run flag for this user name means the list is fetched from the server
		// first. The wrapper ignores ret and params and always answers from the local database
		// afterwards, so a failed fetch still yields the local list.
		if( TextUtils.isEmpty(runFlag) || runFlag.equals("0") ){
			
			SearchAllChatListCallback pCallback  = new SearchAllChatListCallback(){
				
				public void searchAllChatListCallback(int ret, String msg, Bundle params){
					
					localDbThread.getHandler().post(new Runnable(){
						
						public void run(){
							localDbService.searchAllChatList(ctx, callback);
						}
					});
				}
			};
			
			// Asks for page 0 with up to 1000 entries; systemUsersOnly mirrors the stored flag,
			// which initialize defaults to "1".
			TlvMessage req = new TlvMessage(TlvConstants.SERVICE_USERINFOS, 0x8c);
			req.putInt("appId", user.appId);
			req.putString("userName", user.userName);
			req.putInt("pageNo", 0);
			req.putInt("pageSize", 1000);
			req.putString("sessionId", AppInfoUtil.getSessionId());
			if( AppInfoUtil.getString(ctx, "systemUsersOnly", "").equals("1") ){
				req.putInt("systemUsersOnly", 1);
			}else{
				req.putInt("systemUsersOnly", 0);
			}

			sendRequest(new Request(ctx, pCallback, req));
			
		}else{
			
			// Later runs answer from the local database at once, so the caller sees the stored
			// list, possibly before the refresh below lands.
			localDbThread.getHandler().post(new Runnable(){
				
				public void run(){
					localDbService.searchAllChatList(ctx, callback);
				}
			});
			
			//检查是否已拉取，如果已拉取，则不再需要拉取
			if( !remoteService.userRefreshed ){
			
				TlvMessage req = new TlvMessage(TlvConstants.SERVICE_USERINFOS, 0x8c);
				req.putInt("appId", user.appId);
				req.putString("userName", user.userName);
				req.putInt("pageNo", 0);
				req.putInt("pageSize", 1000);
				req.putString("sessionId", AppInfoUtil.getSessionId());
				if( AppInfoUtil.getString(ctx, "systemUsersOnly", "").equals("1") ){
					req.putInt("systemUsersOnly", 1);
				}else{
					req.putInt("systemUsersOnly", 0);
				}

				sendRequest(new Request(ctx, null, req));
			}
		}
	}
	
	/**
	 * 搜索跟某人的聊天详情
	 */
	public void searchPrivateChatDetail(final Context ctx, final SearchPrivateChatDetailCallback callback, final String userId, final int pageNo,
			final int pageSize) {

		final String t_userId = UserUtils.parseUserId(userId);
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(t_userId)) {
			CallbackUtil.onFail(callback, -1007, "userId不能为空");
			return;
		}

		//直接从本地数据库读取
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				// Answered only from the local database; pageNo and pageSize reach the local
				// service unchecked.
				localDbService.searchPrivateChatDetail(ctx, callback, t_userId, pageNo, pageSize);
			}
		});
	}

	/**
	 * 按消息类型搜索跟某人的聊天记录
	 */
	public void searchPrivateChatByType(final Context ctx, final SearchPrivateChatByTypeCallback callback, final String userId, final int[] messageTypes) {

		final String t_userId = UserUtils.parseUserId(userId);
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(t_userId)) {
			CallbackUtil.onFail(callback, -1007, "userId不能为空");
			return;
		}

		//直接从本地数据库读取
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				// messageTypes reaches the local service as given, unchecked, including null or
				// empty arrays.
				localDbService.searchPrivateChatByType(ctx, callback, t_userId, messageTypes);
			}
		});
	}
	
	/**
	 * 获取所有聊天的未读数
	 */
	public void getUnreadCount(final Context ctx, final GetUnreadCountCallback callback) {

		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		//直接从本地数据库读取
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				// Only the local database is read, so counts reflect only what has already been
				// stored on this device.
				localDbService.getUnreadCount(ctx, callback);
			}
		});
	}


	/**
	 * 清除某人关联离线消息
	 */
	public void clearPrivateLocalTalks(final Context ctx, final ClearPrivateLocalTalksCallback callback, String userId,
			final boolean deleteFromList, final boolean reservedLastMessage) {
		
		//user to
		final String to = UserUtils.parseUserId(userId);
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(to)) {
			CallbackUtil.onFail(callback, -1007, "to不能为空");
			return;
		}
		
		//clear from local
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				
				// On the database thread the local clear runs first and the delete flag is saved
				// after it; the flag key is "to:" plus the short id, for example "to:42".
				localDbService.clearPrivateLocalTalks(ctx, callback, to, reservedLastMessage);
				if( deleteFromList ){
					//在delete标记中增加记录
					DeleteFlagDao.getInstance().saveDeleteFlag(ctx, "to:" + to);
				}
			}
		});
		
		//clear from remote
		if( deleteFromList ){
			
			// The server is told only when deleteFromList is true, and its answer goes nowhere
			// since the callback is null; the caller's callback reflects only the local clear.
			// reservedLastMessage affects only the local side.
			String userName = UserUtils.toUserName(user.appId, user.areaId, to);
			TlvMessage req = new TlvMessage(TlvConstants.SERVICE_TALK, 0x18);
			req.putInt("appId", user.appId);
			req.putString("from", user.userName);
			req.putString("to", userName);
			req.putString("sessionId", AppInfoUtil.getSessionId());
			
			sendRequest(new Request(ctx, null, req));
		}
	}



	/**
	 * 清除聊天详情里面单条聊天的未读标记
	 */
	public void clearPrivateChatUnreadFlag(final Context ctx, final ClearUnreadFlagCallback callback, final String userId, final String talkId) {
		
		//user to
		final String t_userId = UserUtils.parseUserId(userId);
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(t_userId)) {
			CallbackUtil.onFail(callback, -1007, "userId不能为空");
			return;
		}
		
		//clear from local
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				// talkId is passed to the local service unchecked, unlike setAudioReadFlag, which
				// requires one.
				localDbService.clearPrivateChatUnreadFlag(ctx, callback, t_userId, talkId);
			}
		});
	}

	/**
	 * 设置语音的已读
	 */
	public void setAudioReadFlag(final Context ctx, final SetAudioReadFlagCallback callback, final String userId, final String talkId) {
		
		final String t_userId = UserUtils.parseUserId(userId);
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(t_userId)) {
			CallbackUtil.onFail(callback, -1007, "userId不能为空");
			return;
		}
		
		if (TextUtils.isEmpty(talkId)) {
			CallbackUtil.onFail(callback, -1007, "talkId不能为空");
			return;
		}
		
		// Both userId and talkId must be non-empty before the local update is queued; nothing is
		// sent to the server.
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				localDbService.setAudioReadFlag(ctx, callback, t_userId, talkId);
			}
		});
	}

	/**
	 * 删除指定会话
	 */
	public void deleteTalk(final Context ctx, final DeleteTalkCallback callback, final String talkId) {
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(talkId)) {
			CallbackUtil.onFail(callback, -1007, "talkId不能为空");
			return;
		}
		
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				// Works only on the local database; no request tells the server about the removal.
				localDbService.deleteTalk(ctx, callback, talkId);
			}
		});
	}

	/**
	 * 设置某条消息的通知中心标记
	 */
	public void setTimeLineFlag(final Context ctx, final SetTimeLineFlagCallback callback, final String talkIds) {
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(talkIds)) {
			CallbackUtil.onFail(callback, -1007, "talkIds不能为空");
			return;
		}
		
		// talkIds is one string handed whole to the local service; only emptiness is checked here.
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				localDbService.setTimeLineFlag(ctx, callback, talkIds);
			}
		});
	}

	/**
	 * 删除某条消息的通知中心标记
	 */
	public void removeMessageLine(final Context ctx, final RemoveMessageLineCallback callback, final String talkIds) {
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(talkIds)) {
			CallbackUtil.onFail(callback, -1007, "talkIds不能为空");
			return;
		}
		
		// Same checks as setTimeLineFlag; only the local database is changed.
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				localDbService.removeMessageLine(ctx, callback, talkIds);
			}
		});
	}

	/**
	 * 更新扩展属性字段
	 */
	public void updateExtraInfo(final Context ctx, final UpdateExtraInfoCallback callback, final String talkId, final String extraInfo) {
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(talkId)) {
			CallbackUtil.onFail(callback, -1007, "talkIds不能为空");
			return;
		}
		
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				// Only talkId is checked; extraInfo may be null or empty and goes to the local
				// service as given.
				localDbService.updateExtraInfo(ctx, callback, talkId, extraInfo);
			}
		});
	}

	/**
	 * 更新消息文本字段
	 */
	public void updateMessage(final Context ctx, final UpdateMessageCallback callback, final String talkId, final String message) {
		
		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(talkId)) {
			CallbackUtil.onFail(callback, -1007, "talkIds不能为空");
			return;
		}
		
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				// message is stored as given, with no check and with any tabs intact, unlike talk,
				// which replaces tabs with "[TAB]".
				localDbService.updateMessage(ctx, callback, talkId, message);
			}
		});
	}
	

	/**
	 * 保存媒体文件
	 */
	public void saveMedia(Context ctx, SaveMediaCallback callback, int messageType, String filename) {

		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		if (TextUtils.isEmpty(filename)) {
			CallbackUtil.onFail(callback, -1007, "filename不能为空");
			return;
		}

		// Only types 2 and 3 can be uploaded here; saveIcon uses the same request with its own
		// messageType.
		if (messageType != 2 && messageType != 3) {
			CallbackUtil.onFail(callback, -1007, "messageType取值错误");
			return;
		}

		//读取多媒体文件，将文件内容分段拷贝到Tlv包中，同时带上filename
		TlvMessage req = new TlvMessage(TlvConstants.SERVICE_MEDIA, 0x64);
		req.putInt("appId", user.appId);
		req.putInt("messageType", messageType);
		// The file name goes into the request next to the content, under the key "t_filename".
		req.putString("t_filename", filename);
		
		byte[][] data = FileUtils.loadFileToMultiBuffers(filename);
		if( data == null )
		{
        	// A null result from loadFileToMultiBuffers is reported as -1008 for a file that is
        	// too large, and no request is sent.
        	CallbackUtil.onFail(callback, -1008, "媒体文件太大");
			return;
		}
		
		for (int i = 0; i < data.length; i++) {
			
			// Null or empty chunks are skipped but i still advances, so the keys can have gaps: an
			// empty chunk 1 gives message0 followed by message2.
			if (data[i] == null || data[i].length <= 0) {
				continue;
			}
			
			req.putBytes("message" + i, data[i]);
		}
		
		sendRequest(new Request(ctx, callback, req));
	}

	/**
	 * 获取多媒体文件
	 */
	public void getMedia(Context ctx, GetMediaCallback callback, String mediaId, int messageType) {

		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		if (TextUtils.isEmpty(mediaId)) {
			CallbackUtil.onFail(callback, -1007, "mediaId不能为空");
			return;
		}

		//首先检查本地是否存在此文件
		if (MediaUtils.checkMediaExist(mediaId, messageType)) {

			// A file already present locally is answered synchronously on the caller's thread,
			// with only the mediaId in the bundle.
			Bundle ret = new Bundle();
			ret.putString("mediaId", mediaId);
			CallbackUtil.onSuccess(callback, ret);

		} else {

			// Otherwise the file is fetched through the remote service; unlike the talk requests,
			// no sessionId is added.
			TlvMessage req = new TlvMessage(TlvConstants.SERVICE_MEDIA, 0x65);
			req.putInt("appId", user.appId);
			req.putString("mediaId", mediaId);
			req.putInt("messageType", messageType);

			sendRequest(new Request(ctx, callback, req));
		}
	}

	/**
	 * 获取缩略图
	 */
	public void getThumbNail(Context ctx, GetThumbNailCallback callback, String mediaId) {

		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		if (TextUtils.isEmpty(mediaId)) {
			CallbackUtil.onFail(callback, -1007, "mediaId不能为空");
			return;
		}

		//首先检查本地是否存在此缩略图
		if (MediaUtils.checkThumbNailExist(mediaId)) {

			// Same early local answer as getMedia, but no messageType is checked.
			Bundle ret = new Bundle();
			ret.putString("mediaId", mediaId);
			CallbackUtil.onSuccess(callback, ret);

		} else {
			// The request carries only appId and mediaId.
			TlvMessage req = new TlvMessage(TlvConstants.SERVICE_MEDIA, 0x66);
			req.putInt("appId", user.appId);
			req.putString("mediaId", mediaId);

			sendRequest(new Request(ctx, callback, req));
		}
	}

	/**
	 * 保存头像
	 */
	public void saveIcon(Context ctx, SaveIconCallback callback, String filename) {

		if (!checkInit(ctx)) {
			CallbackUtil.notInitCallback(callback);
			return;
		}

		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}

		if (TextUtils.isEmpty(filename)) {
			CallbackUtil.onFail(callback, -1007, "filename不能为空");
			return;
		}
		
		//读取多媒体文件，将文件内容分段拷贝到Tlv包中，同时带上filename
		TlvMessage req = new TlvMessage(TlvConstants.SERVICE_MEDIA, 0x64);
		req.putInt("appId", user.appId);
		// Icons use the same upload command as saveMedia. They are told apart only by messageType
		// MSG_HEAD.
		req.putInt("messageType", MediaUtils.MSG_HEAD);
		req.putString("t_filename", filename);
		
		// Chunks the file the same way as saveMedia: -1008 on a null result, and empty chunks
		// skipped with their index kept.
		byte[][] data = FileUtils.loadFileToMultiBuffers(filename);
		if( data == null )
		{
        	CallbackUtil.onFail(callback, -1008, "媒体文件太大");
			return;
		}
		
		for (int i = 0; i < data.length; i++) {
			
			if (data[i] == null || data[i].length <= 0) {
				continue;
			}
			
			req.putBytes("message" + i, data[i]);
		}
		
		sendRequest(new Request(ctx, callback, req));
	}

	/**
	 * 设置用户头像选择回调事件
	 */
	public void setUserIconSelectedCallback(Context ctx, UserIconSelectedCallback callback){
		Log.i(TAG, "setUserIconSelectedCallback ");
		// The context is not used; passing null removes the listener.
		_userIconSelectedCallback = callback;
	}
	
	/**
	 * 用户头像选中事件通知
	 */
	public void userIconSelectedNotify(Context context, String userId){
		
		Log.i(TAG, "userIconSelectedNotify userId=" + userId);
		
		if( _userIconSelectedCallback != null ){
			
			// The id is converted the same way as in getCurrentUser, so with useFullUsername "1"
			// the listener gets the composed user name. It is called synchronously with ret 0 and
			// the key "userid" in lower case.
			String userid = UserUtils.parseUserId(userId);
			//判断useFullUsername是否为1
			String useFullUsername = AppInfoUtil.getString(initData.appContext, "useFullUsername", "0");
			if( useFullUsername.equals("1") )
			{
				userid = UserUtils.toUserName(user.appId, user.areaId, userid);
			}

			Bundle userBundle = new Bundle();
			userBundle.putString("userid", userid);
			
			Log.i(TAG, "userIconSelectedNotify 01 userId=" + userid);
			
			_userIconSelectedCallback.userIconSelectedCallback(0, "", userBundle);
		}
	}
	
	/**
	 * 获取APP的所有客服
	 */
	public void queryAllCs4App(Context ctx, QueryAllCs4AppCallback callback){

		Log.i(TAG, "queryAllCs4App");
		
		if( !checkInit(ctx) ){
			CallbackUtil.notInitCallback(callback);
			return;
		}
		
		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		// Only the service and message ids are set; the request carries no appId, userName or
		// sessionId.
		TlvMessage req = new TlvMessage(TlvConstants.SERVICE_TALK, 80);

		sendRequest(new Request(ctx, callback, req));
	}
	
	/**
	 * 主题工单查询
	 */
	public void queryTopicInfo(final Context ctx, final QueryTopicInfoCallback callback, final String userId){
		
		Log.i(TAG, "queryTopicInfo");
		
		if( !checkInit(ctx) ){
			CallbackUtil.notInitCallback(callback);
			return;
		}
		
		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		// userId is not passed through parseUserId here, unlike the other methods, so the local
		// service gets it in whatever form the caller supplied.
		if (TextUtils.isEmpty(userId)) {
			CallbackUtil.onFail(callback, -1007, "userId不能为空");
			return;
		}
		
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				localDbService.queryTopicInfo(ctx, callback, userId);
			}
		});
	}

	/**
	 * 主题工单设置
	 */
	public void setTopicInfo(final Context ctx, final SetTopicInfoCallback callback, final String userId, final String topicUrl, final int webheight){
		
		Log.i(TAG, "setTopicInfo");
		
		if( !checkInit(ctx) ){
			CallbackUtil.notInitCallback(callback);
			return;
		}
		
		if (!checkLogin()) {
			CallbackUtil.notLoginCallback(callback);
			return;
		}
		
		if (TextUtils.isEmpty(userId)) {
			CallbackUtil.onFail(callback, -1007, "userId不能为空");
			return;
		}
		
		localDbThread.getHandler().post(new Runnable(){
			
			public void run(){
				// userId is raw here as well, and topicUrl and webheight reach the local service
				// unchecked.
				localDbService.setTopicInfo(ctx, callback, userId, topicUrl, webheight);
			}
		});
	}
}
