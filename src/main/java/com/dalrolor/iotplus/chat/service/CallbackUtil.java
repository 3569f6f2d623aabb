/*
 * Delivers the result of an asynchronous operation to a listener on the Android main thread. Every
 * onSuccess, onFail and shortcut variant funnels into doCallback, which wraps the work in a
 * Runnable and hands it to runOnUiThread. That method either runs the Runnable inline or posts it
 * to a Handler on the main Looper. doCallbackInternal then picks the listener method by testing
 * the callback's runtime type against a fixed, ordered list of interfaces. Init must run first,
 * because the handler and the recorded UI thread are static state that only Init sets.
 */
package com.dalrolor.iotplus.chat.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrolor.iotplus.chat.api.callback.AbstractCallback;
import com.dalrolor.iotplus.chat.api.callback.AddSystemInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.AddUsersToChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.AuditEnterChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearPrivateLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearUnreadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.CloseChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.CreateChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.DeleteTalkCallback;
import com.dalrolor.iotplus.chat.api.callback.DeleteUserFromChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.DisableTalkInChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.EnterChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.ExitChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.GetChatRoomInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.GetMediaCallback;
import com.dalrolor.iotplus.chat.api.callback.GetThumbNailCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUnreadCountCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserInfoByChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserStatusByChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserStatusCallback;
import com.dalrolor.iotplus.chat.api.callback.HtmlClickReportCallback;
import com.dalrolor.iotplus.chat.api.callback.InitializeCallback;
import com.dalrolor.iotplus.chat.api.callback.LoginCallback;
import com.dalrolor.iotplus.chat.api.callback.LogoutCallback;
import com.dalrolor.iotplus.chat.api.callback.OpenCallback;
import com.dalrolor.iotplus.chat.api.callback.PostTalkCallback;
import com.dalrolor.iotplus.chat.api.callback.PreTalkCallback;
import com.dalrolor.iotplus.chat.api.callback.QueryAllCs4AppCallback;
import com.dalrolor.iotplus.chat.api.callback.QueryTopicInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.RemoveMessageLineCallback;
import com.dalrolor.iotplus.chat.api.callback.RemoveSystemInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.SaveIconCallback;
import com.dalrolor.iotplus.chat.api.callback.SaveMediaCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchAllChatListCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchChatRoomsCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchMyChatRoomsCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatByTypeCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatDetailCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatListCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchSystemInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchTalkHistoryInServerCallback;
import com.dalrolor.iotplus.chat.api.callback.SetAudioReadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.SetTimeLineFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.SetTopicInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.TalkCallback;
import com.dalrolor.iotplus.chat.api.callback.TalkInChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateChatRoomSubjectCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateUserInfoCallback;

public class CallbackUtil {

	private static String TAG = "GCHAT";
	/**
	 * Both stay null until Init runs; before that, no thread equals mUiThread and there is no
	 * handler, so every runnable is dropped.
	 */
	private static Handler mHandler;
	private static Thread mUiThread;
	
	/**
	 * Run the runnable in the main thread of Android.
	 * 
	 * @param runnable
	 *            the runnable will be run.
	 */
	public static final void runOnUiThread(Runnable runnable) {
		// Compares against the thread recorded by Init, not the main Looper's thread. If Init ran
		// on a worker thread, calls from that worker run inline and calls from the main thread get
		// posted.
		if (Thread.currentThread() != mUiThread) {
			Log.d(TAG,"runOnUiThread other thread"+Thread.currentThread()+", UIthread="+mUiThread+",mHandler="+mHandler);
			// With no handler the runnable is silently discarded, so results reported before Init
			// never reach their listener.
			if (mHandler != null)
				mHandler.post(runnable);
		} else {
			Log.d(TAG,"runOnUiThread thread"+Thread.currentThread()+", UIthread="+mUiThread);			
			// On the recorded thread the runnable runs synchronously, so the listener fires before
			// onSuccess or onFail returns to its caller.
			runnable.run();
		}
	}	
	
	/**
	 * Records the calling thread as the UI thread and binds a Handler to the main Looper. It
	 * belongs on the main thread, and it must run before any result is delivered. Calling it again
	 * replaces both fields.
	 */
	public static void Init()
	{
	    Log.d(TAG,"Callback Init");	    
	    mUiThread = Thread.currentThread();
	    mHandler = new Handler(Looper.getMainLooper());   
	}
	
	/**
	 * Success always carries code 0 and a fixed message; this overload passes a null Bundle, so
	 * listeners must accept null data.
	 */
	public static void onSuccess(AbstractCallback cb) {
		doCallback(cb, 0, "成功",null);
	}
	
	public static void onSuccess(AbstractCallback cb, Bundle data) {
		doCallback(cb, 0, "成功",data);
	}	

	/**
	 * The error code and message are forwarded untouched; the listener receives a null Bundle.
	 */
	public static void onFail(AbstractCallback cb, int errorCode, String msg) {
		doCallback(cb, errorCode, msg,null);
	}

	public static void onFail(AbstractCallback cb, int errorCode, String msg,Bundle data) {
		doCallback(cb, errorCode, msg,data);
	}	
	
	/**
	 * Shortcuts with fixed failure codes: -1001 here and -1002 below, both with no Bundle.
	 */
	public static void notInitCallback(AbstractCallback cb) {
		onFail(cb, -1001, "未初始化");
	}

	public static void notLoginCallback(AbstractCallback cb) {
		onFail(cb, -1002, "未登录");
	}	
	
	/**
	 * The try covers only work done on the calling thread: posting the runnable, or running it
	 * inline when already on the UI thread. An exception thrown later by a posted runnable comes
	 * out of the Handler's dispatch, outside this catch.
	 */
	private static void doCallback(final AbstractCallback cb, final int code,
			final String msg,final Bundle data) {
		try
		{
			// Example: after Init on the main thread, onFail(cb, 5, "x") called from a network
			// thread sees a different current thread and posts this Runnable. The listener later
			// receives (5, "x", null) on the main thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					doCallbackInternal(cb, code, msg,data);
				}

			});
		}catch(Exception ex)
		{
			Log.e(TAG, "callback exception",ex);
		}
	}

	/**
	 * Chooses the listener method from the runtime type of cb, testing interfaces in the order
	 * below. The first match wins, so an object implementing two of these interfaces is only ever
	 * called through the earlier one. A null cb is ignored, which lets callers pass empty callback
	 * slots.
	 */
	private static void doCallbackInternal(AbstractCallback cb, int code,
			String msg,Bundle data) {
		if (cb == null) {
			return;
		}

		// Each branch casts to the matched interface and forwards code, msg and data unchanged to
		// its single method.
		if (cb instanceof InitializeCallback) {
			InitializeCallback callback = (InitializeCallback) cb;
			callback.initializeCallback(code, msg ,data);
		} else if (cb instanceof LoginCallback) {
			LoginCallback callback = (LoginCallback) cb;
			callback.loginCallback(code, msg ,data);
		} else if (cb instanceof LogoutCallback) {
			LogoutCallback callback = (LogoutCallback) cb;
			callback.logoutCallback(code, msg ,data);
		} else if (cb instanceof OpenCallback) {
			OpenCallback callback = (OpenCallback) cb;
			callback.openCallback(code, msg ,data);
		} else if (cb instanceof TalkCallback) {
			TalkCallback callback = (TalkCallback) cb;
			callback.talkCallback(code, msg ,data);
		} else if (cb instanceof PreTalkCallback) {
			PreTalkCallback callback = (PreTalkCallback) cb;
			callback.preTalkCallback(code, msg ,data);
		}else if (cb instanceof PostTalkCallback) {
			PostTalkCallback callback = (PostTalkCallback) cb;
			callback.postTalkCallback(code, msg ,data);
		}else if (cb instanceof TalkInChatRoomCallback) {
			TalkInChatRoomCallback callback = (TalkInChatRoomCallback) cb;
			callback.talkInChatRoomCallback(code, msg ,data);
		}else if(cb instanceof SetTimeLineFlagCallback) {
			SetTimeLineFlagCallback callback = (SetTimeLineFlagCallback) cb;
			callback.setTimeLineFlagCallback(code, msg ,data);
		} else if(cb instanceof RemoveMessageLineCallback) {
			RemoveMessageLineCallback callback = (RemoveMessageLineCallback) cb;
			callback.removeMessageLineCallback(code, msg ,data);
		} else if(cb instanceof SetAudioReadFlagCallback) {
			SetAudioReadFlagCallback callback = (SetAudioReadFlagCallback) cb;
			callback.setAudioReadFlagCallback(code, msg ,data);
		} else if(cb instanceof SearchAllChatListCallback) {
			SearchAllChatListCallback callback = (SearchAllChatListCallback) cb;
			callback.searchAllChatListCallback(code, msg ,data);
		} else if(cb instanceof SearchChatRoomsCallback) {
			SearchChatRoomsCallback callback = (SearchChatRoomsCallback) cb;
			callback.searchChatRoomsCallback(code, msg ,data);
		} else if(cb instanceof UpdateUserInfoCallback) {
			UpdateUserInfoCallback callback = (UpdateUserInfoCallback) cb;
			callback.updateUserInfoCallback(code, msg ,data);
		}else if(cb instanceof GetChatRoomInfoCallback) {
			GetChatRoomInfoCallback callback = (GetChatRoomInfoCallback) cb;
			callback.getChatRoomInfoCallback(code, msg ,data);
		} else if(cb instanceof GetUserInfoCallback) {
			GetUserInfoCallback callback = (GetUserInfoCallback) cb;
			callback.getUserInfoCallback(code, msg ,data);
		} else if(cb instanceof GetUserStatusCallback) {
			GetUserStatusCallback callback = (GetUserStatusCallback) cb;
			callback.getUserStatusCallback(code, msg ,data);
		} else if(cb instanceof GetUserInfoByChatRoomCallback) {
			GetUserInfoByChatRoomCallback callback = (GetUserInfoByChatRoomCallback) cb;
			callback.getUserInfoByChatRoomCallback(code, msg ,data);
		} else if(cb instanceof GetUserStatusByChatRoomCallback) {
			GetUserStatusByChatRoomCallback callback = (GetUserStatusByChatRoomCallback) cb;
			callback.getUserStatusByChatRoomCallback(code, msg ,data);
		} else if(cb instanceof SearchLocalTalksCallback) {
			SearchLocalTalksCallback callback = (SearchLocalTalksCallback) cb;
			callback.searchLocalTalksCallback(code, msg ,data);
		} else if(cb instanceof SearchMyChatRoomsCallback) {
			SearchMyChatRoomsCallback callback = (SearchMyChatRoomsCallback) cb;
			callback.searchMyChatRoomsCallback(code, msg ,data);
		} else if(cb instanceof SearchTalkHistoryInServerCallback) {
			SearchTalkHistoryInServerCallback callback = (SearchTalkHistoryInServerCallback) cb;
			callback.searchTalkHistoryInServerCallback(code, msg ,data);
		} else if(cb instanceof ClearUnreadFlagCallback) {
			ClearUnreadFlagCallback callback = (ClearUnreadFlagCallback) cb;
			callback.clearUnreadFlagCallback(code, msg ,data);
		} else if(cb instanceof GetMediaCallback) {
			GetMediaCallback callback = (GetMediaCallback) cb;
			callback.getMediaCallback(code, msg ,data);
		} else if(cb instanceof SaveMediaCallback) {
			SaveMediaCallback callback = (SaveMediaCallback) cb;
			callback.saveMediaCallback(code, msg ,data);
		} else if(cb instanceof SaveIconCallback) {
			SaveIconCallback callback = (SaveIconCallback) cb;
			callback.saveIconCallback(code, msg ,data);
		} else if(cb instanceof GetUnreadCountCallback) {
			GetUnreadCountCallback callback = (GetUnreadCountCallback) cb;
			callback.getUnreadCountCallback(code, msg ,data);
		} else if(cb instanceof AddUsersToChatRoomCallback) {
			AddUsersToChatRoomCallback callback = (AddUsersToChatRoomCallback) cb;
			callback.addUsersToChatRoomCallback(code, msg ,data);
		} else if(cb instanceof CloseChatRoomCallback) {
			CloseChatRoomCallback callback = (CloseChatRoomCallback) cb;
			callback.closeChatRoomCallback(code, msg ,data);
		} else if(cb instanceof CreateChatRoomCallback) {
			CreateChatRoomCallback callback = (CreateChatRoomCallback) cb;
			callback.createChatRoomCallback(code, msg ,data);
		} else if(cb instanceof DeleteUserFromChatRoomCallback) {
			DeleteUserFromChatRoomCallback callback = (DeleteUserFromChatRoomCallback) cb;
			callback.deleteUserFromChatRoomCallback(code, msg ,data);
		} else if(cb instanceof EnterChatRoomCallback) {
			EnterChatRoomCallback callback = (EnterChatRoomCallback) cb;
			callback.enterChatRoomCallback(code, msg ,data);
		} else if(cb instanceof ExitChatRoomCallback) {
			ExitChatRoomCallback callback = (ExitChatRoomCallback) cb;
			callback.exitChatRoomCallback(code, msg ,data);
		} else if(cb instanceof UpdateChatRoomSubjectCallback) {
			UpdateChatRoomSubjectCallback callback = (UpdateChatRoomSubjectCallback) cb;
			callback.updateChatRoomSubjectCallback(code, msg ,data);
		} else if(cb instanceof ClearLocalTalksCallback) {
			ClearLocalTalksCallback callback = (ClearLocalTalksCallback) cb;
			callback.clearLocalTalksCallback(code, msg ,data);
		} else if(cb instanceof GetThumbNailCallback) {
			GetThumbNailCallback callback = (GetThumbNailCallback) cb;
			callback.getThumbNailCallback(code, msg ,data);
		} else if(cb instanceof SearchPrivateChatListCallback) {
			SearchPrivateChatListCallback callback = (SearchPrivateChatListCallback) cb;
			callback.searchPrivateChatListCallback(code, msg ,data);
		} else if(cb instanceof SearchPrivateChatDetailCallback) {
			SearchPrivateChatDetailCallback callback = (SearchPrivateChatDetailCallback) cb;
			callback.searchPrivateChatDetailCallback(code, msg ,data);
		} else if(cb instanceof ClearPrivateLocalTalksCallback) {
			ClearPrivateLocalTalksCallback callback = (ClearPrivateLocalTalksCallback) cb;
			callback.clearPrivateLocalTalksCallback(code, msg ,data);
		} else if(cb instanceof DisableTalkInChatRoomCallback) {
			DisableTalkInChatRoomCallback callback = (DisableTalkInChatRoomCallback) cb;
			callback.disableTalkInChatRoomCallback(code, msg ,data);
		} else if(cb instanceof AuditEnterChatRoomCallback) {
			AuditEnterChatRoomCallback callback = (AuditEnterChatRoomCallback) cb;
			callback.auditEnterChatRoomCallback(code, msg ,data);
		} else if(cb instanceof SearchSystemInfoCallback) {
			SearchSystemInfoCallback callback = (SearchSystemInfoCallback) cb;
			callback.searchSystemInfoCallback(code, msg ,data);
		} else if(cb instanceof RemoveSystemInfoCallback) {
			RemoveSystemInfoCallback callback = (RemoveSystemInfoCallback) cb;
			callback.removeSystemInfoCallback(code, msg ,data);
		} else if(cb instanceof AddSystemInfoCallback) {
			AddSystemInfoCallback callback = (AddSystemInfoCallback) cb;
			callback.addSystemInfoCallback(code, msg ,data);
		} else if(cb instanceof DeleteTalkCallback) {
			DeleteTalkCallback callback = (DeleteTalkCallback) cb;
			callback.deleteTalkCallback(code, msg ,data);
		} else if(cb instanceof SearchPrivateChatByTypeCallback) {
			SearchPrivateChatByTypeCallback callback = (SearchPrivateChatByTypeCallback) cb;
			callback.searchPrivateChatByTypeCallback(code, msg ,data);
		} else if(cb instanceof HtmlClickReportCallback) {
			HtmlClickReportCallback callback = (HtmlClickReportCallback) cb;
			callback.htmlClickReportCallback(code, msg ,data);
		} else if(cb instanceof QueryAllCs4AppCallback) {
			QueryAllCs4AppCallback callback = (QueryAllCs4AppCallback) cb;
			callback.queryAllCs4AppCallback(code, msg ,data);
		} else if(cb instanceof QueryTopicInfoCallback) {
			QueryTopicInfoCallback callback = (QueryTopicInfoCallback) cb;
			callback.queryTopicInfoCallback(code, msg ,data);
		} else if(cb instanceof SetTopicInfoCallback) {
			SetTopicInfoCallback callback = (SetTopicInfoCallback) cb;
			callback.setTopicInfoCallback(code, msg ,data);
		} else {
			throw new RuntimeException("不支持的callback接口");
		}
	}

}
