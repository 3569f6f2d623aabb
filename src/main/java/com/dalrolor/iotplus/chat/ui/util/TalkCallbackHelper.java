/*
 * Bridges the chat SDK's many result callbacks and the network upload and download callbacks to a
 * single IChatRoomCallback listener. Every result from these adapters funnels into doCallback,
 * which treats result code 0 as success and any other code as failure. It also stamps the item
 * guid into the bundle as itemindex and delivers the result through runOnUiThread. runOnUiThread
 * compares the current thread with the one that constructed the helper, then either runs the
 * action at once or posts it to a Handler bound to that thread. The guid is fixed at construction
 * and shared by every adapter a helper creates.
 */
package com.dalrolor.iotplus.chat.ui.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dalrolor.iotplus.chat.api.callback.AddSystemInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.AddUsersToChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.AuditEnterChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearPrivateLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearUnreadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.CloseChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.CreateChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.DeleteUserFromChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.EnterChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.ExitChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.GetChatRoomInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.GetMediaCallback;
import com.dalrolor.iotplus.chat.api.callback.GetThumbNailCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserInfoByChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserStatusByChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserStatusCallback;
import com.dalrolor.iotplus.chat.api.callback.InitializeCallback;
import com.dalrolor.iotplus.chat.api.callback.LoginCallback;
import com.dalrolor.iotplus.chat.api.callback.LogoutCallback;
import com.dalrolor.iotplus.chat.api.callback.OpenCallback;
import com.dalrolor.iotplus.chat.api.callback.SaveIconCallback;
import com.dalrolor.iotplus.chat.api.callback.SaveMediaCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchAllChatListCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchChatRoomsCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchMyChatRoomsCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatDetailCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatListCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchSystemInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchTalkHistoryInServerCallback;
import com.dalrolor.iotplus.chat.api.callback.TalkCallback;
import com.dalrolor.iotplus.chat.api.callback.TalkInChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateChatRoomSubjectCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateUserInfoCallback;
import com.dalrolor.iotplus.chat.ui.api.network.ChatReqCallback;
import com.dalrolor.iotplus.chat.ui.api.network.ErrorCode;
import com.dalrolor.iotplus.chat.ui.api.network.ImageReqCallback;
import com.dalrolor.iotplus.chat.ui.api.network.ItemPic;
import com.dalrolor.iotplus.chat.ui.api.network.ItemVoice;
import com.dalrolor.iotplus.chat.ui.api.network.MediaReqCallback;
import com.dalrolor.iotplus.chat.ui.api.network.ServiceException;

import java.io.File;
import java.io.InputStream;

public class TalkCallbackHelper {

	private static String TAG = TalkCallbackHelper.class.getSimpleName();

	private Context ctx;

	/**
	 * Receives every result through doCallback and, when it also implements IChatImageCallback,
	 * image upload progress. Its methods run either synchronously on the recorded thread or later
	 * from that thread's Handler queue.
	 */
	private IChatRoomCallback callback;
	
	/**
	 * A no-argument Handler binds to the Looper of the thread running this initializer, which is
	 * the same thread the constructor records in mUiThread. Building the helper on a thread
	 * without a Looper makes this initializer throw.
	 */
	final Handler mHandler = new Handler();
	
	private Thread mUiThread;
	
	/**
	 * Copied into every result and progress bundle under the key itemindex. If it is null, that
	 * key maps to null.
	 */
	private String _itemGuid = null;

	public TalkCallbackHelper(Context ctx, IChatRoomCallback callback, String itemGuid) {
		this.ctx = ctx;
		this.callback = callback;
		this._itemGuid = itemGuid;
		// Whatever thread builds the helper is treated as the UI thread from here on, whether or
		// not it is the main thread.
		mUiThread = Thread.currentThread();
	}

	public final void runOnUiThread(Runnable action) {
	    // From any other thread the action is queued and runs later. On the recorded thread it
	    // runs before this method returns, so a result delivered on that thread reaches the
	    // listener synchronously.
	    if (Thread.currentThread() != mUiThread) {
	        Log.d(TAG, "runOnUiThread thread" + Thread.currentThread() + ", UIthread=" + mUiThread);
	        // Posts run in the order they were queued on the Handler's Looper, so results from
	        // several background callbacks reach the listener in posting order.
	        mHandler.post(action);
	    } else {
	      // the contract of runOnUiThread says that an action
	      // runs synchronously if run on the main thread.
	      Log.d(TAG, "runOnUiThread thread" + Thread.currentThread() + ", UIthread=" + mUiThread);
	      action.run();
	    }
	}

	/**
	 * Code 0 calls onSuccess and drops the message; any other value, negative or positive, calls
	 * onFail with the code and message unchanged. A non-null bundle is the caller's own object and
	 * gains the itemindex key in place. Example: with guid "a1", doCallback(0, "ok", null) calls
	 * onSuccess with a new bundle holding itemindex=a1, and doCallback(-5, "err", b) adds
	 * itemindex=a1 to b and calls onFail(-5, "err", b).
	 */
	public void doCallback(final int constResultCode, final String constResultMessage, final Bundle constBundle) {
		Log.d(TAG, "## doCallback resultCode="+constResultCode+", resultMessage="+constResultMessage);
		if (constResultCode == 0) {
			runOnUiThread(new Runnable() {
			    public void run() {
			    	// The bundle is resolved inside the Runnable, so a posted call touches the
			    	// caller's bundle only when the action runs, not when doCallback is entered.
			    	final Bundle b = constBundle==null?new Bundle():constBundle;
			    	b.putString("itemindex", _itemGuid);
			    	callback.onSuccess(b);
			    	
			    	Log.d(TAG, "run 04," + _itemGuid);
			    }
			});
		} else {
			runOnUiThread(new Runnable() {
			    public void run() {
			    	final Bundle b = constBundle==null?new Bundle():constBundle;
			    	b.putString("itemindex", _itemGuid);
					callback.onFail(constResultCode, constResultMessage, b);
					Log.d(TAG, "## run 10," + b.getString("itemindex"));
			    }
			});
		}
	}

	/**
	 * Each factory from here through newAddSystemInfoCallback returns a fresh adapter that passes
	 * resultCode, resultMessage and data straight to doCallback. They therefore share one success
	 * rule, one thread hop and the itemindex stamping, and differ only in the SDK callback
	 * interface they implement.
	 */
	public InitializeCallback newInitializeCallback() {
		return new InitializeCallback() {

			@Override
			public void initializeCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public LoginCallback newLoginCallback() {
		return new LoginCallback() {

			@Override
			public void loginCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public LogoutCallback newLogoutCallback() {
		return new LogoutCallback() {

			@Override
			public void logoutCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public GetMediaCallback newGetMediaCallback() {
		return new GetMediaCallback() {

			@Override
			public void getMediaCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public SaveMediaCallback newSaveMediaCallback() {
		return new SaveMediaCallback() {

			@Override
			public void saveMediaCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}
	
	public SaveIconCallback newSaveIconCallback() {
		return new SaveIconCallback() {

			@Override
			public void saveIconCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public ExitChatRoomCallback newExitChatRoomCallback() {
		return new ExitChatRoomCallback() {

			@Override
			public void exitChatRoomCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public CloseChatRoomCallback newCloseChatRoomCallback() {
		return new CloseChatRoomCallback() {

			@Override
			public void closeChatRoomCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public ClearLocalTalksCallback newClearLocalTalksCallback() {
		return new ClearLocalTalksCallback() {

			@Override
			public void clearLocalTalksCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public CreateChatRoomCallback newCreateChatRoomCallback() {
		return new CreateChatRoomCallback() {

			@Override
			public void createChatRoomCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public UpdateChatRoomSubjectCallback newUpdateChatRoomSubjectCallback() {
		return new UpdateChatRoomSubjectCallback() {

			@Override
			public void updateChatRoomSubjectCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public GetChatRoomInfoCallback newGetChatRoomInfoCallback() {
		return new GetChatRoomInfoCallback() {

			@Override
			public void getChatRoomInfoCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public DeleteUserFromChatRoomCallback newDeleteUserFromChatRoomCallback() {
		return new DeleteUserFromChatRoomCallback() {

			@Override
			public void deleteUserFromChatRoomCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public EnterChatRoomCallback newEnterChatRoomCallback() {
		return new EnterChatRoomCallback() {

			@Override
			public void enterChatRoomCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public SearchChatRoomsCallback newSearchChatRoomsCallback() {
		return new SearchChatRoomsCallback() {

			@Override
			public void searchChatRoomsCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public SearchMyChatRoomsCallback newSearchMyChatRoomsCallback() {
		return new SearchMyChatRoomsCallback() {

			@Override
			public void searchMyChatRoomsCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public SearchLocalTalksCallback newSearchLocalTalksCallback() {
		return new SearchLocalTalksCallback() {

			@Override
			public void searchLocalTalksCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public TalkInChatRoomCallback newTalkInChatRoomCallback() {
		return new TalkInChatRoomCallback() {

			@Override
			public void talkInChatRoomCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public TalkCallback newTalkCallback() {
		return new TalkCallback() {

			@Override
			public void talkCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public AddUsersToChatRoomCallback newAddUsersToChatRoomCallback() {
		return new AddUsersToChatRoomCallback() {

			@Override
			public void addUsersToChatRoomCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public SearchTalkHistoryInServerCallback newSearchTalkHistoryInServerCallback() {
		return new SearchTalkHistoryInServerCallback() {

			@Override
			public void searchTalkHistoryInServerCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public ClearUnreadFlagCallback newClearUnreadFlagCallback() {
		return new ClearUnreadFlagCallback() {

			@Override
			public void clearUnreadFlagCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public GetThumbNailCallback newGetThumbNailCallback() {
		return new GetThumbNailCallback() {

			@Override
			public void getThumbNailCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public GetUserStatusCallback newGetUserStatusCallback() {
		return new GetUserStatusCallback() {

			@Override
			public void getUserStatusCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}
		};
	}

	public GetUserInfoCallback newGetUserInfoCallback() {
		return new GetUserInfoCallback() {

			@Override
			public void getUserInfoCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public SearchPrivateChatListCallback newSearchPrivateChatListCallback() {
		return new SearchPrivateChatListCallback() {

			@Override
			public void searchPrivateChatListCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public SearchPrivateChatDetailCallback newSearchPrivateChatDetailCallback() {
		return new SearchPrivateChatDetailCallback() {

			@Override
			public void searchPrivateChatDetailCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public GetUserStatusByChatRoomCallback newGetUserStatusByChatRoomCallback() {
		return new GetUserStatusByChatRoomCallback() {

			@Override
			public void getUserStatusByChatRoomCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public GetUserInfoByChatRoomCallback newGetUserInfoByChatRoomCallback() {
		return new GetUserInfoByChatRoomCallback() {

			@Override
			public void getUserInfoByChatRoomCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public SearchAllChatListCallback newSearchAllChatListCallback() {
		return new SearchAllChatListCallback() {

			@Override
			public void searchAllChatListCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public SearchSystemInfoCallback newSearchSystemInfoCallback() {
		return new SearchSystemInfoCallback() {

			@Override
			public void searchSystemInfoCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public OpenCallback newOpenCallback() {
		return new OpenCallback() {

			@Override
			public void openCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public UpdateUserInfoCallback newUpdateUserInfoCallback() {
		return new UpdateUserInfoCallback() {

			@Override
			public void updateUserInfoCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}

	public ClearPrivateLocalTalksCallback newClearPrivateLocalTalksCallback() {
		return new ClearPrivateLocalTalksCallback() {

			@Override
			public void clearPrivateLocalTalksCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}
	
	public AuditEnterChatRoomCallback newAuditEnterChatRoomCallback() {
		return new AuditEnterChatRoomCallback() {

			@Override
			public void auditEnterChatRoomCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}
	
	public AddSystemInfoCallback newAddSystemInfoCallback() {
		return new AddSystemInfoCallback() {

			@Override
			public void addSystemInfoCallback(int resultCode, String resultMessage, Bundle data) {
				doCallback(resultCode, resultMessage, data);
			}

		};
	}
	
	/**
	 * Adapts an image upload to the same listener. A failure forwards the exception's code and
	 * message, a null result becomes the fixed error code, and a result's mediaId and two URLs
	 * become the success bundle. A ServiceException whose return code is 0 would still reach
	 * onSuccess, with a bundle holding only itemindex, because doCallback decides by the code
	 * alone.
	 */
	public ChatReqCallback newSaveImageCallback() {
		return new ChatReqCallback<ItemPic>(){

			@Override
			public void onFailure(ServiceException error) {
				doCallback((int)error.getReturnCode(), error.getReturnMessage(), null);
			}

			@Override
			public void onResponse(ItemPic result) {
				if (result == null) {
					// Every null or missing result in this class is reported with this same fixed
					// code and the message ErrorCode gives for it.
					doCallback(-10869702, ErrorCode.getErrorMsg(-10869702), null);
					return;
				}
				Bundle data = new Bundle();
				// Listeners read these key names back. The voice upload below uses url and length
				// instead of small_url and large_url.
				data.putString("mediaId", result.mediaId);
				data.putString("small_url", result.small_url);
				data.putString("large_url", result.large_url);
				// A reply with data is always reported as code 0, whatever else the server returned.
				doCallback(0, "上传图片成功", data);
			}

		};
	}
	
	/**
	 * Adapts a voice upload: failure and null handling match the image adapters, and the success
	 * bundle carries mediaId, url and length. Progress updates are only logged here and never
	 * reach the listener.
	 */
	public MediaReqCallback newSaveMediaCallbackEx() {
		return new MediaReqCallback<ItemVoice>(){

			@Override
			public void onFailure(ServiceException error) {
				// A failed voice upload carries no mediaId, so the listener gets only the server's
				// code and message plus itemindex.
				doCallback((int)error.getReturnCode(), error.getReturnMessage(), null);
			}

			@Override
			public void onResponse(ItemVoice result) {
				if(result == null){
					Log.d(TAG, "onResponse result=" + result);
					// A reply without data carries no media id, so it counts as a failure.
					doCallback(-10869702, ErrorCode.getErrorMsg(-10869702), null);
					return;
				}else{
					Log.d(TAG, "onResponse result=" + result.toString());
				}
				Bundle data = new Bundle();
				data.putString("mediaId", result.mediaId);
				data.putString("url", result.url);
				// length is stored with putInt, so listeners must read it with getInt; getString
				// on this key returns null.
				data.putInt("length", result.length);
				doCallback(0, "上传语音成功", data);
			}

			@Override
			public void onProgressUpdate(Integer p) {
				Log.d(TAG, "onProgressUpdate progress=" + p);
			}
		};
	}

	/**
	 * Handles failure, null and success exactly like newSaveImageCallback, and additionally
	 * forwards upload progress to the listener.
	 */
	public ImageReqCallback newSaveImageCallbackEx() {
		return new ImageReqCallback<ItemPic>(){

			@Override
			public void onFailure(ServiceException error) {
				doCallback((int)error.getReturnCode(), error.getReturnMessage(), null);
			}

			@Override
			public void onResponse(ItemPic result) {
				if (result == null) {
					doCallback(-10869702, ErrorCode.getErrorMsg(-10869702), null);
					return;
				}
				Bundle data = new Bundle();
				data.putString("mediaId", result.mediaId);
				data.putString("small_url", result.small_url);
				data.putString("large_url", result.large_url);
				doCallback(0, "上传图片成功", data);
			}

			@Override
			public void onProgressUpdate(Integer p) {
				Log.d(TAG, "onProgressUpdate progress=" + p);
				// Requires the constructor's callback to also implement IChatImageCallback, or the
				// cast throws ClassCastException. Progress goes through runOnUiThread like the
				// results, since the listener updates views. Its bundle holds only itemindex.
				if (callback != null) {
					// The cast runs before anything is posted, so a listener of the wrong type
					// fails on the network callback's thread rather than on the UI thread.
					final IChatImageCallback cb = (IChatImageCallback)callback;
					final Bundle bundle = new Bundle();
					bundle.putString("itemindex", _itemGuid);
					runOnUiThread(new Runnable() {
						public void run() {
							cb.onProgressUpdate(p, bundle);
						}
					});
				}
			}

		};
	}

	/**
	 * Adapts an image download. The stream goes to File2Byte.getFileFromStream with the caller's
	 * filePath, and success is judged only by whether a File comes back and exists on disk.
	 * Neither outcome carries the path or the file, so the listener gets a bundle holding only
	 * itemindex and must already know filePath.
	 */
	public ChatReqCallback newGetImageCallback(final String filePath) {
		return new ChatReqCallback<InputStream>(){

			@Override
			public void onFailure(ServiceException error) {
				doCallback((int)error.getReturnCode(), error.getReturnMessage(), null);
			}

			@Override
			public void onResponse(InputStream result) {
				File imageFile = File2Byte.getFileFromStream(result, filePath);
				if (imageFile == null || !imageFile.exists()) {
					doCallback(-10869702, ErrorCode.getErrorMsg(-10869702), null);
				}else {
					doCallback(0, "图片获取成功", null);
				}
			}

		};
	}
}
