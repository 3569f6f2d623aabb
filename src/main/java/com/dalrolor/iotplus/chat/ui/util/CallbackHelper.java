package com.dalrolor.iotplus.chat.ui.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalrolor.iotplus.chat.api.callback.AuditEnterChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.ClearLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.CloseChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.CreateChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.DeleteUserFromChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.ExitChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.GetChatRoomInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.GetMediaCallback;
import com.dalrolor.iotplus.chat.api.callback.GetThumbNailCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.GetUserStatusByChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.HtmlClickReportCallback;
import com.dalrolor.iotplus.chat.api.callback.QueryAllCs4AppCallback;
import com.dalrolor.iotplus.chat.api.callback.QueryTopicInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchChatRoomsCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchLocalTalksCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchMyChatRoomsCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatByTypeCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchPrivateChatDetailCallback;
import com.dalrolor.iotplus.chat.api.callback.SearchSystemInfoCallback;
import com.dalrolor.iotplus.chat.api.callback.SetAudioReadFlagCallback;
import com.dalrolor.iotplus.chat.api.callback.TalkInChatRoomCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateChatRoomSubjectCallback;
import com.dalrolor.iotplus.chat.api.callback.UpdateUserInfoCallback;

/**
 * Turns SDK callbacks into onSuccess/onFail of one IChatRoomCallback, run on the thread that
 * built the helper (like TalkCallbackHelper, without an item guid). The callback may be null;
 * with showFailure a failure's message is also shown to the user.
 */
public class CallbackHelper {

	private Context ctx;
	private IChatRoomCallback callback;
	private boolean showFailure;
	private final Handler mHandler;
	private final Thread mUiThread;

	public CallbackHelper(Context ctx, IChatRoomCallback callback) {
		this(ctx, callback, false);
	}

	public CallbackHelper(Context ctx, IChatRoomCallback callback, boolean showFailure) {
		this.ctx = ctx;
		this.callback = callback;
		this.showFailure = showFailure;
		Looper looper = Looper.myLooper();
		mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
		mUiThread = mHandler.getLooper().getThread();
	}

	private void runOnUiThread(Runnable action) {
		if (Thread.currentThread() != mUiThread) {
			mHandler.post(action);
		} else {
			action.run();
		}
	}

	public void doCallback(final int code, final String msg, final Bundle data) {
		runOnUiThread(new Runnable() {
			public void run() {
				Bundle b = data == null ? new Bundle() : data;
				if (code == 0) {
					if (callback != null) {
						callback.onSuccess(b);
					}
				} else {
					if (showFailure && ctx != null && !TextUtils.isEmpty(msg)) {
						Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
					}
					if (callback != null) {
						callback.onFail(code, msg, b);
					}
				}
			}
		});
	}

	public SetAudioReadFlagCallback newAudioReadFlagCallback() {
		return new SetAudioReadFlagCallback() {
			@Override
			public void setAudioReadFlagCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public AuditEnterChatRoomCallback newAuditEnterChatRoomCallback() {
		return new AuditEnterChatRoomCallback() {
			@Override
			public void auditEnterChatRoomCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public ClearLocalTalksCallback newClearLocalTalksCallback() {
		return new ClearLocalTalksCallback() {
			@Override
			public void clearLocalTalksCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public CloseChatRoomCallback newCloseChatRoomCallback() {
		return new CloseChatRoomCallback() {
			@Override
			public void closeChatRoomCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public CreateChatRoomCallback newCreateChatRoomCallback() {
		return new CreateChatRoomCallback() {
			@Override
			public void createChatRoomCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public DeleteUserFromChatRoomCallback newDeleteUserFromChatRoomCallback() {
		return new DeleteUserFromChatRoomCallback() {
			@Override
			public void deleteUserFromChatRoomCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public ExitChatRoomCallback newExitChatRoomCallback() {
		return new ExitChatRoomCallback() {
			@Override
			public void exitChatRoomCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public GetChatRoomInfoCallback newGetChatRoomInfoCallback() {
		return new GetChatRoomInfoCallback() {
			@Override
			public void getChatRoomInfoCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public GetMediaCallback newGetMediaCallback() {
		return new GetMediaCallback() {
			@Override
			public void getMediaCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public GetThumbNailCallback newGetThumbNailCallback() {
		return new GetThumbNailCallback() {
			@Override
			public void getThumbNailCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public GetUserInfoCallback newGetUserInfoCallback() {
		return new GetUserInfoCallback() {
			@Override
			public void getUserInfoCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public GetUserStatusByChatRoomCallback newGetUserStatusByChatRoomCallback() {
		return new GetUserStatusByChatRoomCallback() {
			@Override
			public void getUserStatusByChatRoomCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public HtmlClickReportCallback newHtmlClickReportCallback() {
		return new HtmlClickReportCallback() {
			@Override
			public void htmlClickReportCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public QueryAllCs4AppCallback newQueryAllCs4AppCallback() {
		return new QueryAllCs4AppCallback() {
			@Override
			public void queryAllCs4AppCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public QueryTopicInfoCallback newQueryTopicInfoCallback() {
		return new QueryTopicInfoCallback() {
			@Override
			public void queryTopicInfoCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public SearchChatRoomsCallback newSearchChatRoomsCallback() {
		return new SearchChatRoomsCallback() {
			@Override
			public void searchChatRoomsCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public SearchLocalTalksCallback newSearchLocalTalksCallback() {
		return new SearchLocalTalksCallback() {
			@Override
			public void searchLocalTalksCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public SearchMyChatRoomsCallback newSearchMyChatRoomsCallback() {
		return new SearchMyChatRoomsCallback() {
			@Override
			public void searchMyChatRoomsCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public SearchPrivateChatByTypeCallback newSearchPrivateChatByTypeCallback() {
		return new SearchPrivateChatByTypeCallback() {
			@Override
			public void searchPrivateChatByTypeCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public SearchPrivateChatDetailCallback newSearchPrivateChatDetailCallback() {
		return new SearchPrivateChatDetailCallback() {
			@Override
			public void searchPrivateChatDetailCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public SearchSystemInfoCallback newSearchSystemInfoCallback() {
		return new SearchSystemInfoCallback() {
			@Override
			public void searchSystemInfoCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public TalkInChatRoomCallback newTalkInChatRoomCallback() {
		return new TalkInChatRoomCallback() {
			@Override
			public void talkInChatRoomCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public UpdateChatRoomSubjectCallback newUpdateChatRoomSubjectCallback() {
		return new UpdateChatRoomSubjectCallback() {
			@Override
			public void updateChatRoomSubjectCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}

	public UpdateUserInfoCallback newUpdateUserInfoCallback() {
		return new UpdateUserInfoCallback() {
			@Override
			public void updateUserInfoCallback(int code, String msg, Bundle data) {
				doCallback(code, msg, data);
			}
		};
	}
}
