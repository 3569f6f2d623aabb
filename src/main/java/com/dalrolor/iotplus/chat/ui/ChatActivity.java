/*
 * Shows one conversation screen: either a room chat, chosen when the intent carries no "userName"
 * extra, or a private chat with that user. initialUI reads the extras and starts async Chat
 * queries for user info, the customer-service list, the topic header and the history page. History
 * arrives as a JSON talk list, which resetMessageListFromJson and GerneratMessageInfo turn into
 * MessageInfo entries in messageList, the list MessageInfoAdapter renders. Outgoing text, voice
 * and image messages go into that list first under a random item guid with a sending status. The
 * send callbacks hand the guid back so the entry can get its talk id and final status. The static
 * sChatActivity fields are shared by all instances, and each async callback keeps only a weak
 * reference to the activity.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.api.callback.DeleteTalkCallback;
import com.dalrolor.iotplus.chat.api.receiver.JsMsgReceiver;
import com.dalrolor.iotplus.chat.api.receiver.TalkReceiver;
import com.dalrolor.iotplus.chat.service.db.TopicInfo;
import com.dalrolor.iotplus.chat.ui.adapter.MessageInfoAdapter;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.api.ChatHttp;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.controls.PullDownView;
import com.dalrolor.iotplus.chat.ui.entity.CSInfo;
import com.dalrolor.iotplus.chat.ui.entity.ChatRoomInfo;
import com.dalrolor.iotplus.chat.ui.entity.DataCache;
import com.dalrolor.iotplus.chat.ui.entity.MessageInfo;
import com.dalrolor.iotplus.chat.ui.entity.MessageInfoViewHolder;
import com.dalrolor.iotplus.chat.ui.media.VoicePlayMediaPlayer;
import com.dalrolor.iotplus.chat.ui.task.CheckWebInvalidTask;
import com.dalrolor.iotplus.chat.ui.task.CompressImageTask;
import com.dalrolor.iotplus.chat.ui.task.ImageDownloadTask;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.File2Byte;
import com.dalrolor.iotplus.chat.ui.util.FileOperate;
import com.dalrolor.iotplus.chat.ui.util.IChatImageCallback;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.iotplus.chat.ui.util.MessageInfoUtil;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;
import com.dalrolor.iotplus.chat.ui.util.TalkCallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.TimeStampUtil;
import com.dalrolor.iotplus.chat.util.FileUtils;
import com.dalrolor.iotplus.chat.util.MediaUtils;
import com.dalrolor.iotplus.chat.util.UserUtils;
import com.dalrolor.mcommon.notification.download.DownloadBean;
import com.dalrolor.mcommon.notification.download.DownloadFile;
import com.dalrolor.mcommon.support.image.Image;
import com.dalrolor.mcommon.support.image.ShowImageActivity;
import com.dalrolor.mcommon.support.image.selector.ImageSelectorFragment;
import com.dalrolor.mcommon.util.BitmapUtil;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.dalrolor.mcommon.xwidget.McTitleBar;
import com.dalrolor.mcommon.xwidget.OptionDialog;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelStateChangeListener;
import com.dalrolor.mcommon.xwidget.emotionpanel.EmotionPanelView;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfo;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;
import com.dalrolor.mcommon.xwidget.gif.GifView;
import com.dalrolor.mcommon.xwidget.spannable.SpannableEditText;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChatActivity extends BaseActivity implements OnClickListener, TalkReceiver {

	/**
	 * Request code for RoomSettingsActivity; onActivityResult routes a result with this code to
	 * onRoomSettingResult. It has the same value as CHAT_IN_ROOM, but the two are only compared in
	 * different places.
	 */
	final int ROOM_SETTING_REQUEST_CODE = 10;

	/**
	 * arg1 codes posted to the static messageHandler when the right title button is tapped. The
	 * message obj is this activity, so the receiver can act on the open chat.
	 */
	public static final int MSG_ON_DALROLOR_HELP = 21;

	public static final int MSG_ON_VA_HELP = 22;

	/**
	 * Header click configuration set by setHeadViewClickHandler. Because these fields are static,
	 * one call configures every ChatActivity opened afterwards until the next call.
	 */
	static boolean ifHeadViewClickClose = false;

	static Bundle headViewClickBundle;

	static Handler headViewClickHandler;
	View headView;

	/**
	 * Static listener for help taps and MSG_ON_DESDROY. When it is null, the code builds no
	 * message at all.
	 */
	private static Handler messageHandler;


	/**
	 * Returned in the result intent by onCloseClick. It becomes true when room settings report a
	 * quit or a change, so the caller knows to reload.
	 */
	boolean needRefresh = false;

	public static final int CHAT_IN_ROOM = 10;// 公共大厅
	public static final int CHAT_IN_USER = 11;
	/**
	 * arg1 code sent from onDestroy. obj carries the private peer's user name, or null for a room
	 * chat.
	 */
	public static final int MSG_ON_DESDROY = 20;


	/**
	 * Upper bound for showPageSize in room chats; a pull-down stops growing the room page once
	 * showPageSize reaches it.
	 */
	int totalPageSize = 100;

	/**
	 * Number of history entries requested per load. Each pull-down refresh adds 10, so a room goes
	 * 20, 30 … 100 and then stops, while a private chat keeps growing. checkHasMore compares the
	 * loaded count against it.
	 */
	int showPageSize = 20;

	public int curPage = 0;

	/**
	 * Peer user name from the "userName" extra, null in a room chat. It is also the
	 * shared-preferences key for the unsent draft, and parseUserId extracts the id used for topic
	 * queries and incoming-talk filtering.
	 */
	String userInfo;

	private static final String LOG_TAG = "AudioPlayTest";

	/**
	 * CHAT_IN_ROOM or CHAT_IN_USER. It is decided only by whether the "userName" extra is null,
	 * and it picks the history query, the send call and the cleanup path in onDestroy.
	 */
	int chatKind;

	ChatRoomInfo roomInfo;

	ListView listMessage;// 页面实际用到的
	/**
	 * Backing list shared by reference with messageAdapter, so each mutation must be followed by
	 * notifyDataSetChanged. onDestroy of a private chat sets it to null. That is why many
	 * callbacks first reassign it from sChatActivity.messageList.
	 */
	ArrayList<MessageInfo> messageList;

	MessageInfoAdapter messageAdapter;

	SpannableEditText editMessage;

	ImageButton btnAttach;

	/**
	 * The one GIF currently animating. setPlayingGif puts the old one back to its cover before
	 * starting the new one.
	 */
	GifView playingGif;

	private PopupWindow itemOpt;

	PullDownView pullDownView;

	boolean ifNotInitAttachUI = true;

	/**
	 * Message the copy, private-chat and delete actions work on. It must be set through
	 * setSelectMessage before showItemOpt; every action returns early while it is null.
	 */
	private MessageInfo selectedMessage;

	/**
	 * From the "chatHasClose" extra; when true, initTitleBar hides the footer so nothing can be
	 * typed into a closed room.
	 */
	boolean ifClosed = false;

	private static Handler gsonMsgHanler;

	/**
	 * Running position given to image entries in list order, so a tapped image can be related to
	 * its place among all images. It is reset to 0 before each full reload in
	 * resetMessageListFromJson and in DelMessageInfo, which renumbers the remaining images.
	 */
	private int imageIndex = 0;

	/**
	 * When true, a private chat's title becomes a fixed prefix plus the nickname, and the peer
	 * icon is not loaded into the title.
	 */
	private static boolean ifShowSiliao;

	/**
	 * sLobbyChatActivity holds the room instance and sPrivateChatActivity the private one.
	 * sChatActivity is the instance set most recently, and onDestroy falls back to the other of
	 * the two. Callbacks capture sChatActivity in a WeakReference when they are created.
	 */
	public static ChatActivity sLobbyChatActivity;

	public static ChatActivity sPrivateChatActivity;

	public static ChatActivity sChatActivity = null;

	/**
	 * Bit flags for mlt type 3 notices. Value 1 is set after a live type-3 message has added its
	 * system line once. Value 2 is set when loaded history contains one. Example: two live type-3
	 * talks arrive; the first adds a system line and sets bit 1, the second only calls
	 * removeMessageLine.
	 */
	private int isFirstmltMssage = 0;

	/**
	 * Scroll state: 0 before any load, 1 after the first load, 2 after the next reload or after
	 * the user touches the list. resetMessageList and UpdateList auto-scroll to the newest entry
	 * only while it is 0 or 1, so older pages loaded by pull-down do not jump the view.
	 */
	private int ifFirstShowChatList = 0;

	private McTitleBar _titleBar;

	private MediaRecorderUtil mediaRecorderOpt;

	/**
	 * Y of the finger when recording starts. The ACTION_UP handler compares against it to detect a
	 * slide-up cancel.
	 */
	float yRecorder;

	float xRecorder;

	private ImageUploadUtil imageUploadOpt;

	ImageButton chatting_mode_btn;

	Button voiceRecord;

	View fn_panel;

	View text_panel_ll;

	EmotionPanelView emotionPanel;

	ImageButton emotionBtn;

	ImageButton attachBtn;

	View attachPanel;

	String _nickName;

	private TopicInfo _topicInfo;

	/**
	 * From the "isVocieAutoDownload" extra, default 1. When it is 1, tapping a voice that is not
	 * on disk goes through the queued download in PlayAutoDownloadVoiceFile instead of a single
	 * direct download.
	 */
	private int _isVocieAutoDownload = 1;

	/**
	 * Queue of voice entries whose audio file is missing locally. doDownloadVoiceFile takes the
	 * head and removes it, and downloadSuccess calls doDownloadVoiceFile again, so the queue
	 * drains one file at a time.
	 */
	private ArrayList<MessageInfo> _voiceDownloadList;

	ImageButton btnAttachPic;

	ImageButton btnAttachPhoto;

	Button sendMsgBtn;

	public static void setIfShowSiliao(boolean ifShowSiliao) {
		ChatActivity.ifShowSiliao = ifShowSiliao;
	}

	public static void setMessageHandler(Handler messageHandler) {
		ChatActivity.messageHandler = messageHandler;
	}

	public static void setGsonMessageHandler(Handler msgHandler) {
		gsonMsgHanler = msgHandler;
	}

	public ChatActivity() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The VM policy is installed from this builder, so file URI exposure detection is not part
		// of it.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();
		String userNameTmp = this.getIntent().getStringExtra("userName");
		// Registers the peer (null for a room) with Chat before any UI or query is built;
		// onDestroy pairs it with Chat.postTalk.
		Chat.preTalk(getApplicationContext(), null, userNameTmp, "", "");
		L.setLevel(3);
		// Must run before setContentView below, because Android rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isFirstmltMssage = 0;
		_topicInfo = new TopicInfo();
		TopicInfo.isSend = false;
		// Sizes the image download cache from the device memory class reported by ActivityManager.
		ImageDownloadTask.init(((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass(), this);
		// Content must be set before initialUI and initKeyboard, since both look up views and the
		// decor view from this layout.
		setContentView(ResourceHelper.getId(this, "R.layout.sdo_activity_chat"));
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initialUI();
		initKeyboard();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	static final String TAG = "ChatActivity";
	public static Handler getGsonMessageHandler() {
		return gsonMsgHanler;
	}

	/**
	 * Configures what happens when the topic header view is clicked.
	 *
	 * @param ifClose  : whether to finish the activity on click
	 * @param bundle   : data sent with the click message
	 * @param handler  : receives the click message
	 *
	 */
	public static void setHeadViewClickHandler(boolean ifClose, Bundle bundle, Handler handler) {
		ifHeadViewClickClose = ifClose;
		headViewClickBundle = bundle;
		headViewClickHandler = handler;
	}

	public ListView getListMessage() {
		return listMessage;
	}

	public PopupWindow getItemOpt() {
		return itemOpt;
	}

	public MediaRecorderUtil getMediaRecorderOpt() {
		return mediaRecorderOpt;
	}

	public int getChatKind() {
		return chatKind;
	}

	/**
	 * newPlayingGif must not be null, because showAnimation is called on it without a check.
	 */
	public void setPlayingGif(GifView newPlayingGif) {
		if (playingGif != null) {
			playingGif.showCover();
		}
		playingGif = newPlayingGif;
		playingGif.showAnimation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		isFirstmltMssage = 0;
	}

	/**
	 * Returns "" until refreshUI has bound editMessage, so callers can use the result without a
	 * null check.
	 */
	public CharSequence getEidtMessageTxt() {
		if (editMessage != null) {
			return editMessage.getTextEx();
		} else {
			return "";
		}
	}

	/**
	 * Builds the whole screen and starts all initial async loads. The order matters: chatKind and
	 * the static instance fields are set before the callbacks, which capture sChatActivity weakly,
	 * and refreshUI runs before initEmotionUI because it binds editMessage. An unknown room id
	 * finishes the activity and returns before the list is set up.
	 */
	void initialUI() {

		String userNameTmp = this.getIntent().getStringExtra("userName");
		boolean isAicpUser = false;
		// A peer id that contains "cs" in any letter case marks a customer-service chat; for
		// example "CS_01" lowercases to "cs_01". The title is then replaced by the nickname of the
		// agent named in message extraInfo.
		final String userId = UserUtils.parseUserId(userNameTmp);
		if (userId != null && userId.length() > 0) {
			isAicpUser = userId.toLowerCase().contains("cs");
			if (isAicpUser) {
				_isCsUser = true;
			}
		}


		/**
		 * retrieve the message from Intent and set the parameters
		 */
		_topicInfo.topicurl = this.getIntent().getStringExtra("topicUrl");
		_mcuid = this.getIntent().getStringExtra("mcuid");
		_topicInfo.mcuid = _mcuid;
		// The list must exist before any history parse, because voices that are missing locally
		// are queued into it while entries are built.
		_isVocieAutoDownload = this.getIntent().getIntExtra("isVocieAutoDownload", 1);
		_voiceDownloadList = new ArrayList<MessageInfo>();

		// titlebar configurations
		_titleBar = (McTitleBar) this.findViewById(ResourceHelper.getId(this, "R.id.mc_titleBar"));
		if (_titleBar != null) {
			_titleBar.setRightButtonVisibility(View.GONE);
		}

		// configure the chat Kind
		if (userNameTmp == null) {
			sLobbyChatActivity = this;
			sChatActivity = this;
			chatKind = CHAT_IN_ROOM;
		} else {
			sPrivateChatActivity = this;
			sChatActivity = this;
			chatKind = CHAT_IN_USER;
		}

		IChatRoomCallback getUserCallBack = new IChatRoomCallback() {
			@Override
			public void onSuccess(Bundle data) {
				Log.d("ChatActivity", "initialui 03");
				Log.d("ChatActivity",
						"initialui onSuccess url=" + data.getString("iconUrl") + ",userid="
								+ Chat.getCurrentUser().userId);
				Chat.updateUserInfo(getApplicationContext(), null, data);
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {

			}
		};
		// get User own information
		Log.d("ChatActivity", "initialui 01 username=" + userNameTmp + ",iscs=" + isAicpUser);
		// Loads the current user's own profile; on success Chat.updateUserInfo stores it, so later
		// getCurrentUser calls can return it.
		Chat.getUserInfo(getApplicationContext(), new CallbackHelper(getApplicationContext(),
				getUserCallBack).newGetUserInfoCallback(), Chat.getCurrentUser().userId);

		// get Chat user information
		IChatRoomCallback getUserCallBackFrom = new IChatRoomCallback() {

			// Captured when the callback is built. If the activity has been collected by the time
			// the answer arrives, onSuccess returns without touching views.
			WeakReference<Activity> _activity = new WeakReference<Activity>(sChatActivity);

			@Override
			public void onSuccess(Bundle data) {
				if (_activity.get() == null) {
					Log.w("ChatActivity", "initialui 1 weak");
					return;
				}
				Log.d("ChatActivity", "initialui 02");
				try {
					String userDataJson = data.getString("userData");
					// Stored before the userData check, so even a reply with empty userData sets
					// the photo GerneratMessageInfo uses as the icon of the peer's messages.
					userPhotoUrl = data.getString("iconUrl");
					if ((userDataJson == null) || (userDataJson.length() == 0)) {
						return;
					}
					userIconUrl = MessageInfoUtil.getUserIconUrl(userDataJson);
					Log.d("chat", "userData=" + userDataJson + ",userIconUrl=" + userIconUrl
							+ ", iconUrl=" + Chat.getCurrentUser().iconUrl + ", photo="
							+ userPhotoUrl);
					ImageView titleIcon = _titleBar.getTitleIcon();
					Log.d("ChatActivity", "onSuccess userIconUrl=" + userIconUrl);
					// userIconUrl comes from MessageInfoUtil and is only checked for length here,
					// so a non-empty URL puts the peer's icon into the title bar.
					if ((titleIcon != null) && (userIconUrl.length() > 0)) {
						titleIcon.setVisibility(View.VISIBLE);
						PicassoUtil.show(titleIcon, ChatActivity.this, userIconUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {

			}
		};
		Log.d("ChatActivity", "initialui 01 username=" + userNameTmp);
		Chat.getUserInfo(getApplicationContext(), new CallbackHelper(getApplicationContext(),
				getUserCallBackFrom).newGetUserInfoCallback(), userNameTmp);

		// Fills _csInfoMap, keyed by agent user name. If updateTitleText already saw an agent name
		// in extraInfo, the title is resolved here. Otherwise updateTitleText resolves it later,
		// so either arrival order ends with the agent nickname in the title.
		IChatRoomCallback queryAllCs4App = new IChatRoomCallback() {
			@Override
			public void onSuccess(Bundle data) {
				Log.d("ChatActivity", "initialui queryAllCs4App onSuccess bundle" + data);
				_csInfoMap = MessageInfoUtil.ParseCsInfo(data);
				if (_isCsUser == true) {
					if ((_curCsUsername != null) && (_csInfoMap != null)
							&& (_curCsUsername.length() > 0)) {
						CSInfo csInfo = _csInfoMap.get(_curCsUsername);
						if (csInfo != null && csInfo.nickName != null
								&& csInfo.nickName.length() > 0) {
							_nickName = csInfo.nickName;
							_titleBar.setTitle(_nickName);
						}
					}
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {
				Log.d("ChatActivity", "initialui queryAllCs4App onFail resultCode=" + retCode);
			}
		};
		Log.d("ChatActivity", "initialui queryAllCs4App");
		Chat.queryAllCs4App(getApplicationContext(), new CallbackHelper(getApplicationContext(),
				queryAllCs4App).newQueryAllCs4AppCallback());

		// Adds the nickname in the header view
		if (userNameTmp == null) {
			String chatId = getIntent().getStringExtra("chatId");
			ifClosed = this.getIntent().getBooleanExtra("chatHasClose", false);
			roomInfo = DataCache.getInstance().getRoom(chatId);
			if (roomInfo == null) {
				MessageBox.show(this, "", "获取数据失败");
				finish();
				return;
			}
			chatKind = CHAT_IN_ROOM;
		} else {
			userInfo = userNameTmp;
			// The nickname falls back to the raw user name when none is known. Names longer than 8
			// characters are cut: "abcdefghij" becomes "abcdefgh...".
			_nickName = Chat.getNickName(getApplicationContext(), userInfo);
			if (StringUtil.isNullOrEmpty(_nickName)) {
				_nickName = userNameTmp;
			}
			Log.d("ChatActivity", "initialUI nickName length=" + _nickName.length() + "nickName="
					+ _nickName);
			if (_nickName.length() > 8) {
				_nickName = _nickName.substring(0, 8);
				_nickName += "...";
			}

			Log.d("ChatActivity", "initialUI nickName 1 length=" + _nickName.length() + "nickName="
					+ _nickName);
			chatKind = CHAT_IN_USER;
		}
		headView = this.findViewById(ResourceHelper.getId(this, "R.id.webview_title"));
		// Hidden until ShowTopicInfo finds a topic URL. ShowTopicInfo also expects headView and
		// imgClear to be bound already.
		headView.setVisibility(View.GONE);
		imgClear = (ImageView) this.findViewById(ResourceHelper.getId(this, "R.id.btn_web_clear"));

		_topicInfo.webheight = this.getIntent().getIntExtra("webHeight", -1);
		// The topic comes straight from the intent only when both a URL and a webHeight other than
		// -1 are given; it is then shown and stored for the peer. Otherwise it is queried from
		// storage and shown when the answer arrives.
		if ((_topicInfo.topicurl != null) && (_topicInfo.topicurl.length() > 0)
				&& (_topicInfo.webheight != -1)) {
			ShowTopicInfo(_topicInfo);

			if ((_topicInfo.topicurl != null) && (_topicInfo.topicurl.length() > 0)) {
				String suserid = UserUtils.parseUserId(userInfo);
				Log.d("ChatActivity", "003 suserid=" + suserid);
				Chat.setTopicInfo(getApplicationContext(), null, suserid, _topicInfo.topicurl,
						_topicInfo.webheight);
			}
		} else {
			QueryAndShowTopicInfo();
			// do not send if has new topic
			TopicInfo.isSend = true;
		}

		Log.d("ChatActivity", "initialUI wh=" + _topicInfo.webheight + " url=" + _topicInfo.topicurl
				+ ", ti.url=" + _topicInfo.topicurl + ",send=" + TopicInfo.isSend);

		// configure the pulldownview configurations
		pullDownView = (PullDownView) findViewById(ResourceHelper.getId(this,
				"R.id.chatting_pull_down_view"));
		pullDownView.setListId("R.id.lv_room_list");
		// Auto fetch is enabled, while onLoadMore below is empty; older history is loaded only
		// through onRefresh.
		pullDownView.enableAutoFetchMore(true, 0);
		messageList = new ArrayList<MessageInfo>();
		messageAdapter = new MessageInfoAdapter(this, messageList);

		listMessage = pullDownView.getListView();
		pullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {
				// getNewString waits one second on a worker thread, then posts to this Handler, so
				// handleMessage runs on the UI thread. If fewer entries are loaded than
				// showPageSize, nothing older exists. Example: 15 loaded of 20 ends the refresh
				// with false; 20 loaded requests 30.
				getNewString(new Handler() {

					@Override
					public void handleMessage(Message msg) {
						if (checkHasMore() == false) {
							pullDownView.notifyDidRefresh(false);
						} else {
							if (chatKind == ChatActivity.CHAT_IN_ROOM) {
								if (showPageSize < totalPageSize) {
									showPageSize += 10;
									getRoomMessageList(0, showPageSize);
									pullDownView.notifyDidRefresh(true);
								}
							} else if (chatKind == ChatActivity.CHAT_IN_USER) {
								showPageSize += 10;
								getUserMessageList(0, showPageSize);
								pullDownView.notifyDidRefresh(true);
							}
						}
					}
				});
			}

			@Override
			public void onLoadMore() {
			}
		});

		initMediaRecorderOpt();
		initPopWindow();

		listMessage.setAdapter(messageAdapter);

		// Any touch on the list dismisses the popup, hides the bottom panel and keyboard, and
		// drops auto-scroll (state 2). Returning v.onTouchEvent keeps the list's normal scrolling
		// and clicks.
		listMessage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if ((itemOpt != null) && (itemOpt.isShowing())) {
					itemOpt.dismiss();
				}
				ifFirstShowChatList = 2;
				emotionBtn.setBackgroundResource(ResourceHelper.getId(ChatActivity.sChatActivity,
						"R.drawable.sdo_chatting_setmode_biaoqing_btn_normal"));
				fn_panel.setVisibility(View.GONE);
				setOnBottomMode(false);
				KeyBoardCancle();
				_isEmotionBtnPressed = false;
				_isAttachBtnPressed = false;
				return v.onTouchEvent(event);
			}
		});

		if (_titleBar != null) {
			// Back in a private chat first clears the unread flag for the peer, so the lobby shows
			// no badge for what was just read.
			_titleBar.setLeftButtonClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (chatKind == ChatActivity.CHAT_IN_USER) {
						Log.d("ChatActivity", "LeftButton onClick clearprivatechatunread userinfo="
								+ userInfo);
						Chat.clearPrivateChatUnreadFlag(getApplicationContext(), null, userInfo);
					}
					finish();
				}
			});
		}

		fn_panel = findViewById(ResourceHelper.getId(this, "R.id.fn_panel"));

		chatting_mode_btn = (ImageButton) findViewById(ResourceHelper.getId(this,
				"R.id.chatting_mode_btn"));
		chatting_mode_btn.setOnClickListener(this);
		imgClear.setOnClickListener(this);
		emotionBtn = (ImageButton) findViewById(ResourceHelper.getId(this, "R.id.chatting_smiley_btn"));
		emotionBtn.setOnClickListener(this);
		attachBtn = (ImageButton) findViewById(ResourceHelper.getId(this, "R.id.chatting_attach_btn"));
		attachBtn.setOnClickListener(this);
		sendMsgBtn = (Button) this.findViewById(ResourceHelper.getId(this, "R.id.chatting_send_btn"));
		sendMsgBtn.setOnClickListener(this);

		voiceRecord = (Button) findViewById(ResourceHelper.getId(this, "R.id.voice_record_bt"));
		// Press starts recording; release sends, unless the finger slid up more than 60 px.
		// Example: down at y=500, up at y=420 gives 80 > 60, so the recording is cancelled. A
		// failed startRecording shows a permission message and closes the recorder. Returning
		// false leaves the button's own touch handling active.
		voiceRecord.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d("ChatActivity", "onTouch start action=" + event.getAction());
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Stops any playing voice first and records its stopped status, so the row
					// animation ends before the recorder takes over.
					ModifiedVoiceStatus(VoicePlayMediaPlayer.getMessageInfo(),
							VoicePlayMediaPlayer.stopPlaying());
					if (mediaRecorderOpt.isShowing() == false) {
						mediaRecorderOpt.showAtLocation(sChatActivity.getListMessage(),
								Gravity.CENTER, 0, 0);
						if (false == mediaRecorderOpt.startRecording()) {
							MessageBox.show(ChatActivity.this, "",
									"录音设备失败,需要应用权限中打开-麦克风和存储权限....");
							mediaRecorderOpt.finish(false);
							return false;
						}
						yRecorder = event.getY();
						onStartRecordVoiceMessage();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mediaRecorderOpt.isShowing() == true) {
						final float yTmp = event.getY();
						// sliding up while releasing cancels the recording
						if ((yRecorder - yTmp) > 60) {
							MessageBox.show(ChatActivity.this, "", sChatActivity
									.getString(ResourceHelper.getId(sChatActivity, "R.string.sdo_chatfooter_voice_canceled")));
							mediaRecorderOpt.finish(false);
						} else {
							mediaRecorderOpt.finish(true);
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (mediaRecorderOpt.isShowing() == true) {

						MessageBox.show(ChatActivity.this, "", sChatActivity
								.getString(ResourceHelper.getId(sChatActivity, "R.string.sdo_chatfooter_voice_canceled")));
						mediaRecorderOpt.finish(false);
					}
				}
				Log.d("ChatActivity", "onTouch end action=" + event.getAction());
				return false;
			}
		});

		if (chatKind == CHAT_IN_ROOM) {
			sLobbyChatActivity = this;
			sChatActivity = this;
		} else if (chatKind == CHAT_IN_USER) {
			sPrivateChatActivity = this;
			sChatActivity = this;
		}

		text_panel_ll = findViewById(ResourceHelper.getId(this, "R.id.text_panel_ll"));

		// Loads the first page and binds editMessage. initEmotionUI below installs listeners on
		// editMessage, so it has to come after this call.
		refreshUI(0, showPageSize);

		initEmotionUI();
		initAttachUI();

		// Live talks reach talkReceived from now on; onDestroy removes the receiver.
		Chat.addInnerTalkReceiver(this);
		initTitleBar();

		Log.d("ChatActivity",
				"onCreate chatKind=" + chatKind + ", chat=" + sChatActivity.toString());

		// The draft is keyed by the peer user name. Setting it fires the TextWatcher installed in
		// initEmotionUI, which turns on the send button and writes the same draft back.
		String draftmsg = SharedPreferencesUtil.getSharedPreferencesValue(this, userInfo, "");
		if (draftmsg.length() > 0) {
			editMessage.setText(draftmsg);
		}
		// The two special accounts get a right title button, which posts MSG_ON_DALROLOR_HELP or
		// MSG_ON_VA_HELP with this activity to the static message handler. They also open in voice
		// mode, because onChangeModeClick toggles from the initial text mode.
		if (userId.equals("smyoomanager")) {
			_titleBar.setRightButtonVisibility(View.VISIBLE);
			_titleBar.setRightButtonClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (messageHandler != null) {
						Message message = new Message();
						message.arg1 = MSG_ON_DALROLOR_HELP;
						message.obj = ChatActivity.this;
						messageHandler.sendMessage(message);
					}
				}
			});
			onChangeModeClick();
		}

		if (userId.equals("voiceassistant")) {
			_titleBar.setRightButtonVisibility(View.VISIBLE);
			_titleBar.setRightButtonClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (messageHandler != null) {
						Message message = new Message();
						message.arg1 = MSG_ON_VA_HELP;
						message.obj = ChatActivity.this;
						messageHandler.sendMessage(message);
					}
				}
			});
			onChangeModeClick();
		}

		Log.d("ChatActivity", "initialUI, draft=" + draftmsg + ", username=" + userInfo);
	}


	/**
	 * Hides the footer when the room was passed in as closed; in an open chat it does nothing.
	 */
	public void initTitleBar() {
		View vgStatusBar = findViewById(ResourceHelper.getId(this, "R.id.nav_footer"));
		if (ifClosed == true) {
			vgStatusBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Emotion type 3 is sent at once as its own text message, without clearing what is typed.
	 * Other types are appended to the input at the cursor end. The TextWatcher keeps the draft and
	 * the send/attach button in step with the input.
	 */
	public void initEmotionUI() {
		emotionPanel = (EmotionPanelView) findViewById(ResourceHelper.getId(this,
				"R.id.chatting_emotion_panel"));
		emotionPanel.setEmotionPanelStateChangeListener(new EmotionPanelStateChangeListener() {
			@Override
			public void onEmotionItemSelected(EmotionInfo emotionInfo) {
				if (emotionInfo.getType() != 3) {
					appendEditInfo(emotionInfo.getName());
				} else {
					sendTextMessage(false, emotionInfo.getName());
				}
			}

			@Override
			public void onPageChange(int position, int total) {

			}
		});
		// Tapping the input reopens fn_panel at keyboard height with the keyboard shown and both
		// panels marked closed. Returning false lets the EditText handle the touch itself.
		editMessage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emotionBtn.setBackgroundResource(ResourceHelper.getId(ChatActivity.sChatActivity,
						"R.drawable.sdo_chatting_setmode_biaoqing_btn_normal"));
				fn_panel.setVisibility(View.VISIBLE);
				KeyBoardShow();
				setOnBottomMode(true);
				_isChattingModeBtn = true;
				_isEmotionBtnPressed = false;
				_isAttachBtnPressed = false;
				return false;
			}
		});

		editMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("ChatActivity", "afterTextChanged s=" + s.toString() + ",userInfo="
						+ userInfo + ",activity=" + ChatActivity.sChatActivity);
				// Empty input shows the attach button and deletes the stored draft. Any text shows
				// the send button and saves the escaped text from getEidtMessageTxt as the draft.
				if (s.length() == 0) {
					switchMsgMode(false);
					SharedPreferencesUtil.removeSharedPreferences(ChatActivity.sChatActivity,
							userInfo);
				} else {
					switchMsgMode(true);
					SharedPreferencesUtil.setSharedPreferences(ChatActivity.sChatActivity,
							userInfo, getEidtMessageTxt().toString());
				}

			}
		});
	}

	public void initAttachUI() {
		attachPanel = findViewById(ResourceHelper.getId(this, "R.id.chatting_attach_panel"));
		btnAttach = (ImageButton) findViewById(ResourceHelper.getId(this, "R.id.chatting_attach_btn"));
		btnAttachPic = (ImageButton) findViewById(ResourceHelper.getId(this,
				"R.id.chatting_content_attach_pic"));
		btnAttachPhoto = (ImageButton) findViewById(ResourceHelper.getId(this,
				"R.id.chatting_content_attach_photo"));

		btnAttach.setOnClickListener(this);
		btnAttachPic.setOnClickListener(this);
		btnAttachPhoto.setOnClickListener(this);
	}

	/**
	 * Sets the title for the chat kind, then asks for a page of history; the page arrives later
	 * through the search callback. The title icon appears here only if userIconUrl was already
	 * loaded; otherwise the user-info callback adds it later. editMessage is bound here.
	 */
	void refreshUI(int curPage, int showPageSize) {
		if (chatKind == CHAT_IN_ROOM) {
			if (_titleBar != null) {
				_titleBar.setTitle(roomInfo.getSubject());
			}
			this.getRoomMessageList(curPage, showPageSize);
		} else if (chatKind == CHAT_IN_USER) {
			if (ChatActivity.ifShowSiliao == true) {
				if (_titleBar != null) {
					_titleBar.setTitle("私聊:" + _nickName);
				}
			} else {
				if (_titleBar != null) {
					_titleBar.setTitle(_nickName);
					ImageView titleIcon = _titleBar.getTitleIcon();
					Log.d("ChatActivity", "refreshui userIconUrl=" + userIconUrl);
					if ((titleIcon != null) && (userIconUrl != null) && (userIconUrl.length() > 0)) {
						titleIcon.setVisibility(View.VISIBLE);
						PicassoUtil.show(titleIcon, ChatActivity.this, userIconUrl);
					}
				}
			}
			this.getUserMessageList(curPage, showPageSize);
		}
		editMessage = (SpannableEditText) findViewById(ResourceHelper.getId(this,
				"R.id.chatting_content_et"));
		if (editMessage != null) {
			editMessage.setEscapeEnable(true);
		}
		pullDownView.notifyDidDataLoad(false);
	}

	/**
	 * Reads a room page from local storage. The answer carries a JSON array under "talkList",
	 * which replaces messageList in full. Callbacks for an activity that has been collected are
	 * dropped.
	 */
	void getRoomMessageList(int curPage, int showPageSize) {
		IChatRoomCallback searchPrivateCallback = new IChatRoomCallback() {

			WeakReference<Activity> _activity = new WeakReference<Activity>(sChatActivity);

			@Override
			public void onSuccess(Bundle data) {
				if (_activity.get() == null) {
					Log.w("ChatActivity", "### getRoomMessageList 1 onSuccess sChatActivity is null weak");
					return;
				}
				String talkLs = (String) data.get("talkList");
				try {
					ArrayList<MessageInfo> list = resetMessageListFromJson(talkLs);
					if (list != null) {
						resetMessageList(list);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {
			}
		};
		CallbackHelper helper = new CallbackHelper(getApplicationContext(), searchPrivateCallback);

		Chat.searchLocalTalks(getApplicationContext(), helper.newSearchLocalTalksCallback(),
				roomInfo.getChatId(), curPage, showPageSize);
	}

	/**
	 * Same as getRoomMessageList, but reads the private conversation with userInfo through
	 * searchPrivateChatDetail.
	 */
	void getUserMessageList(int curPage, int showPageSize) {
		IChatRoomCallback searchPrivateCallback = new IChatRoomCallback() {

			WeakReference<Activity> _activity = new WeakReference<Activity>(sChatActivity);

			@Override
			public void onSuccess(Bundle data) {
				String talkLs = (String) data.get("talkList");
				if (_activity.get() == null) {
					Log.w("ChatActivity", "### getUserMessageList 01 onSuccess sChatActivity is null."
							+ "weak");
					return;
				}
				try {
					ArrayList<MessageInfo> list = resetMessageListFromJson(talkLs);
					if (list != null) {
						resetMessageList(list);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {

			}
		};
		CallbackHelper helper = new CallbackHelper(getApplicationContext(), searchPrivateCallback);
		Chat.searchPrivateChatDetail(getApplicationContext(),
				helper.newSearchPrivateChatDetailCallback(), userInfo, curPage, showPageSize);
	}

	/**
	 * Refresh after a live message. The view jumps to the end only in scroll state 1, so a user
	 * who has scrolled stays where they are.
	 */
	private void UpdateList() {
		messageAdapter.notifyDataSetChanged();
		if (ifFirstShowChatList == 1) {
			if (listMessage != null) {
				listMessage.setSelection(listMessage.getCount() - 1);
			}
		}
		checkHasMore();
	}

	private String _curCsUsername = "";

	private HashMap<String, CSInfo> _csInfoMap;

	/**
	 * Customer-service chats only: takes the agent user name from the message extraInfo and, once
	 * _csInfoMap is loaded, shows that agent's nickname. The name is remembered even before the
	 * map arrives, so the queryAllCs4App callback can still resolve it.
	 */
	private void updateTitleText(String extratInfo) {
		if ((extratInfo == null) || (extratInfo.length() == 0)) {
			return;
		}
		if (_isCsUser == true) {
			String csusername = MessageInfoUtil.getCsUserIdFromExternInfo(extratInfo);
			if ((csusername == null) || (csusername.length() == 0)) {
				return;
			}
			_curCsUsername = csusername;
			if (_csInfoMap == null) {
				return;
			}
			CSInfo csInfo = _csInfoMap.get(csusername);
			if ((csInfo != null) && (csInfo.nickName != null) && (csInfo.nickName.length() > 0)) {
				_curCsUsername = csusername;
				_nickName = csInfo.nickName;
				_titleBar.setTitle(_nickName);
			}
			Log.d("ChatActivity", "GerneratMessageInfo csusername=" + _curCsUsername + ","
					+ "nickName" + _nickName);
		}
	}

	/**
	 * Turns stored talk fields into a MessageInfo. failed 0 becomes status 0, any other value 1.
	 * Voice entries take audioReadFlag as their read flag. The mine argument only decides whether
	 * userPhotoUrl may replace the icon. The mine flag on the entry itself is set by comparing the
	 * sender id with the current user's id.
	 */
	MessageInfo GerneratMessageInfo(String talkIdTmp, String fromTmp, String chatIdTmp,
			int type, String messageTmp, String createTimeTmp, int readFlag, String extraInfo,
			int failed, int audioReadFlag, String iconUrl, boolean mine) {
		MessageInfo mi = new MessageInfo();
		mi.setMessage(messageTmp);
		mi.setUserId(fromTmp);
		mi.setTalkId(talkIdTmp);
		mi.setReadFlag(readFlag);
		mi.setItemGuid(UUID.randomUUID().toString().replace("-", ""));
		mi.setExternMsg(extraInfo);
		mi.setStatus((failed == 0) ? 0 : 1);

		String nickName = Chat.getNickName(getApplicationContext(), mi.getUserId());
		mi.setUser(StringUtil.isNullOrEmpty(nickName) ? mi.getUserId() : nickName);
		mi.setMsgType(type);
		if (mi.getMsgType() == MessageInfo.MSG_VOICE_NEW) {
			mi.setReadFlag(audioReadFlag);
		}
		try {
			// For the peer's messages, a known profile photo replaces the per-message fromIconUrl,
			// so all of the peer's rows share one avatar.
			if ((mine == false) && (userPhotoUrl != null) && (userPhotoUrl.length() > 0)) {
				iconUrl = userPhotoUrl;
			}
			updateTitleText(extraInfo);
			mi.setIconUrl(iconUrl);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// A voice file path is set only when the media exists locally: default dir + mediaId +
		// ".3gp", e.g. "/d/" and "m1" give "/d/m1.3gp". Without a mediaId, the message text is
		// used as the file name.
		if (mi.getMsgType() == MessageInfo.MSG_VOICE_NEW) {
			String fileSavePath = FileOperate.getDefaultDir();
			if (StringUtil.isNullOrEmpty(fileSavePath)) {
				mi.setMediaFilePath(null);
			} else {
				MessageInfoUtil.setVoiceInfo(mi, mi.getMessage());
				if (mi.getMediaId() != null) {
					if (MediaUtils.checkMediaExist(mi.getMediaId(), type)) {
						mi.setMediaFilePath(fileSavePath + mi.getMediaId() + ".3gp");
					}
				} else {
					mi.setMediaFilePath(fileSavePath + mi.getMessage() + ".3gp");
				}
			}
		} else if (mi.getMsgType() == MessageInfo.MSG_IMAGE) {
			final String fileSavePath = FileOperate.getThumbDir();
			if (StringUtil.isNullOrEmpty(fileSavePath)) {
				mi.setMediaFilePath(null);
			} else {
				MessageInfoUtil.setImageInfo(mi, mi.getMessage());
				if (mi.getMediaId() != null) {
					mi.setMediaFilePath(fileSavePath + mi.getMediaId() + ".jpg");
				} else {
					mi.setMediaFilePath(fileSavePath + mi.getMessage() + ".jpg");
				}
				mi.setImgIndex(imageIndex);
				imageIndex++;
			}
		} else if (mi.getMsgType() == MessageInfo.MSG_IMAGE_NEW) {
			MessageInfoUtil.setImageInfo(mi, mi.getMessage());
			MessageInfoUtil.setImagePath(mi);// init image's path
			mi.setImgIndex(imageIndex);
			imageIndex++;
		} else if (mi.getMsgType() == MessageInfo.MSG_HTML) {
			Log.d("ChatActivity", "extraInfo = " + extraInfo);
			if ((extraInfo != null) && (extraInfo.length() > 0)) {
				MessageInfoUtil.setExtraInfo(mi);
			}
		}
		// Expects "yyyy-MM-dd HH:mm:ss". On a parse failure the timestamp stays null, and the
		// entry is still returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(createTimeTmp);
		} catch (ParseException e) {
			Log.e("", e.toString(), e);
		}
		mi.setTimestamp(date);
		if (mi.getUserId().equals(Chat.getCurrentUser().userId)) {
			mi.setMine(true);
		} else {
			// Marker fields tlf, mlt and mlm are parsed from extraInfo only for text messages from
			// others. For anything else mlt is left at the MessageInfo default.
			if (mi.getMsgType() == MessageInfo.MSG_TEXT) {
				Log.d("ChatActivity", "extraInfo = " + extraInfo);
				if ((extraInfo != null) && (extraInfo.length() > 0)) {
					MessageInfoUtil.setExtraInfo(mi);
					Log.d("ChatActivity",
							"setExtraInfo mi ## tlf=" + mi.gettlf() + ", mlt=" + mi.getmlt()
									+ ",mlm=" + mi.getmlm());
				}
			}
		}
		return mi;
	}

	/**
	 * Adds one live talk. mlt 1 swaps the message for a system line showing mlm. mlt 2 adds the
	 * message plus a system clone. mlt 3 adds the message, plus the system clone only the first
	 * time per activity; later ones have that line removed from storage. Any exception drops the
	 * talk without adding it.
	 */
	void AddMessageOnly(String talkIdTmp, String fromTmp, String chatIdTmp, int type,
			String messageTmp, String createTimeTmp, Bundle roomInfo) {

		try {
			Log.d("ChatActivity", "AddMessageOnly");
			MessageInfo mi = GerneratMessageInfo(talkIdTmp, fromTmp, chatIdTmp, type, messageTmp,
					createTimeTmp, roomInfo.getInt("readFlag"), roomInfo.getString("extraInfo"),
					roomInfo.getInt("failed"), roomInfo.getInt("audioReadFlag"),
					roomInfo.getString("fromIconUrl"), false);
			if (mi.getmlt() == 1) {
				mi.setMsgType(MessageInfo.MSG_SystemMessage);
				mi.setMessage(mi.getmlm());
				addMessage(mi);
			} else if (mi.getmlt() == 2) {
				addMessage(mi);
				MessageInfo newmi = mi.clone();
				newmi.setMsgType(MessageInfo.MSG_SystemMessage);
				newmi.setMessage(newmi.getmlm());
				addMessage(newmi);
			} else if (mi.getmlt() == 3) {
				addMessage(mi);
				if ((isFirstmltMssage & 1) == 0) {
					MessageInfo newmi = mi.clone();
					newmi.setMsgType(MessageInfo.MSG_SystemMessage);
					newmi.setMessage(newmi.getmlm());
					addMessage(newmi);
					isFirstmltMssage |= 1;
				} else {
					Log.d("ChatActivity",
							"AddMessageOnly msg=" + mi.getMessage() + ",mlm=" + mi.getmlm());
					Chat.removeMessageLine(getApplicationContext(), null, talkIdTmp);
				}
			} else {
				// A live voice that is not on disk is queued for download at once. For the two
				// special peers it is also marked need-play and read, both locally and in storage,
				// so it plays as soon as the download finishes.
				if (mi.getMsgType() == MessageInfo.MSG_VOICE_NEW) {
					File file = new File(mi.getMediaFilePath());
					if (!file.exists()) {
						final String useridTmp = UserUtils.parseUserId(userInfo);
						if (useridTmp.equals("smyoomanager")) {
							mi.setNeedPlay(MessageInfo.VOICE_NEEDPLAY);
							mi.setReadFlag(MessageInfo.MSG_READ_FLAG);
							Chat.setAudioReadFlag(sChatActivity, new CallbackHelper(
									sChatActivity, null, false).newAudioReadFlagCallback(),
									mi.getUserId(), mi.getTalkId());
						}
						if (useridTmp.equals("voiceassistant")) {
							mi.setNeedPlay(MessageInfo.VOICE_NEEDPLAY);
							mi.setReadFlag(MessageInfo.MSG_READ_FLAG);
							Chat.setAudioReadFlag(sChatActivity, new CallbackHelper(
									sChatActivity, null, false).newAudioReadFlagCallback(),
									mi.getUserId(), mi.getTalkId());
						}
						_voiceDownloadList.add(mi);
						try {
							doDownloadVoiceFile();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				addMessage(mi);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses a JSON array of talk objects; required keys missing cause JSONException. The image
	 * index restarts at 0 so indexes follow this order. mlt handling matches AddMessageOnly,
	 * except that type 3 always adds its system line here. Example: three talks where the second
	 * has mlt 2 yield four entries. A parse error partway returns the entries built so far.
	 */
	ArrayList<MessageInfo> resetMessageListFromJson(String jsonStr) {
		Log.d("ChatActivity", "resetMessageListFromJson json=" + jsonStr);
		if ((jsonStr == null) || (jsonStr.length() <= 0)) {
			return null;
		}
		ArrayList<MessageInfo> list = null;
		try {
			imageIndex = 0;
			JSONArray jsonArray = (JSONArray) new JSONTokener(jsonStr).nextValue();
			list = new ArrayList<MessageInfo>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				String fromUser = jsonObj.getString("from");
				MessageInfo mi = GerneratMessageInfo(jsonObj.getString("talkId"),
						jsonObj.getString("from"), "", jsonObj.getInt("messageType"),
						jsonObj.getString("message"), jsonObj.getString("createTime"),
						jsonObj.getInt("readFlag"), jsonObj.optString("extraInfo"),
						jsonObj.getInt("failed"), jsonObj.getInt("audioReadFlag"),
						jsonObj.optString("fromIconUrl"),
						fromUser.equals(Chat.getCurrentUser().userId));
				if (mi.getmlt() == 1) {
					mi.setMsgType(MessageInfo.MSG_SystemMessage);
					mi.setMessage(mi.getmlm());
					list.add(mi);
				} else if (mi.getmlt() == 2) {
					list.add(mi);
					MessageInfo newmi = mi.clone();
					newmi.setMsgType(MessageInfo.MSG_SystemMessage);
					newmi.setMessage(newmi.getmlm());
					list.add(newmi);
				}
				else if (mi.getmlt() == 3) {
					list.add(mi);
					MessageInfo newmi = mi.clone();
					newmi.setMsgType(MessageInfo.MSG_SystemMessage);
					newmi.setMessage(newmi.getmlm());
					list.add(newmi);
					isFirstmltMssage |= 2;

				} else {

					// Only voices with a non-empty path whose file is missing are queued. Each
					// queued one calls doDownloadVoiceFile, which starts the head of the queue.
					if (mi.getMsgType() == MessageInfo.MSG_VOICE_NEW) {
						File file = new File(mi.getMediaFilePath());
						if ((mi.getMediaFilePath().length() > 0) && (!file.exists())) {
							_voiceDownloadList.add(mi);

							try {
								doDownloadVoiceFile();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					list.add(mi);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Rebuilds messageList from a loaded page. Each entry gets a fresh item guid, and addMessage
	 * lets TimeStampUtil place it. Scroll state goes 0→1 (scroll to end) on the first call, then
	 * 1→2, so only the first load jumps to the newest message.
	 */
	void resetMessageList(List<MessageInfo> list) {
		Log.d("ChatActivity", "resetMessageList messageList=" + messageList);
		messageList.clear();
		for (MessageInfo mi : list) {
			mi.setItemGuid(UUID.randomUUID().toString().replace("-", ""));
			addMessage(mi);
		}
		Log.d("ChatActivity", "resetMessageList 01 messageList=" + messageList);
		messageAdapter.notifyDataSetChanged();
		if (ifFirstShowChatList == 0) {
			ifFirstShowChatList = 1;
		} else if (ifFirstShowChatList == 1) {
			ifFirstShowChatList = 2;
		}
		if (ifFirstShowChatList <= 1) {
			if (listMessage != null) {
				listMessage.setSelection(listMessage.getCount() - 1);
			}
		}
		checkHasMore();
	}

	/**
	 * All insertions go through TimeStampUtil, which owns ordering and any time rows in
	 * messageList.
	 */
	void addMessage(MessageInfo mi) {
		TimeStampUtil.addMessageWithTimeStamp(messageList, mi);
		checkHasMore();
	}

	/**
	 * Reports needRefresh to the caller, leaves a system room, finishes, and clears the static
	 * current instance.
	 */
	void onCloseClick() {
		Intent intent = new Intent(ChatActivity.this, LobbyActivity.class);
		intent.putExtra("needRefresh", needRefresh);
		setResult(RESULT_CANCELED, intent);
		quitChatRoom();
		finish();
		sChatActivity = null;
	}

	/**
	 * Only rooms created by the system are left on the server; nothing happens when no room is
	 * loaded.
	 */
	void quitChatRoom() {
		if (roomInfo == null) {
			return;
		}
		if (roomInfo.getCreateBy() == ChatRoomInfo.CREATE_BY_SYSTEM) {
			final Context context = this.getApplicationContext();
			Chat.exitChatRoom(context, new CallbackHelper(context, null).newExitChatRoomCallback(),
					roomInfo.getChatId());
		}
	}

	/**
	 * Settings exist only for rooms, so the inner CHAT_IN_USER branch is never reached from here.
	 */
	void onSettingsClick() {
		if (chatKind == CHAT_IN_ROOM) {
			Intent intent = new Intent(ChatActivity.this, RoomSettingsActivity.class);
			if (chatKind == CHAT_IN_ROOM) {
				intent.putExtra("chatId", roomInfo.getChatId());
			} else if (chatKind == CHAT_IN_USER) {
				intent.putExtra("userName", userInfo);
			}
			startActivityForResult(intent, ROOM_SETTING_REQUEST_CODE);
		}
	}

	/**
	 * Switches the footer to text mode first, so the appended text is visible in the input.
	 */
	public void appendEditInfo(String text) {
		setShowEdit();
		editMessage.appendText(text);
	}

	void onSendClick() {
		sendTextMessage(true, editMessage.getTextEx().toString());
	}

	/**
	 * Applies the server's media id and URLs to the entry with this guid. The search runs from the
	 * end, where recent sends sit, and stops at the first match. Message text is rebuilt from the
	 * new values and local paths are derived again before the list refreshes.
	 */
	void modifyImageMediaId(ArrayList<MessageInfo> messageList, String itemGuid, String mediaId,
			String smallUrl, String largeUrl, int width, int height) {
		if ((itemGuid == null) || (itemGuid.length() <= 0) || (messageList == null)) {
			return;
		}
		Log.d("ChatActivity", "## modifyImageMediaId 01, largUrl=" + largeUrl + ",samllUrl="
				+ smallUrl + ", w=" + width + ",h=" + height + ",guid=" + itemGuid + ", mediaId="
				+ mediaId);

		for (int i = messageList.size() - 1; i >= 0; i--) {
			if ((messageList.get(i) != null) && (itemGuid.equals(messageList.get(i).getItemGuid()))) {
				Log.d("ChatActivity", "## modifyImageMediaId 02, largUrl=" + largeUrl
						+ ",samllUrl=" + smallUrl + ", w=" + width + ",h=" + height + ",guid="
						+ itemGuid + ", mediaId=" + mediaId);
				messageList.get(i).setMediaId(mediaId);
				messageList.get(i).setMessage(
						MessageInfoUtil.getImageInfo(mediaId, smallUrl, largeUrl, width, height));
				messageList.get(i).setLargeUrl(largeUrl);
				messageList.get(i).setSmallUrl(smallUrl);
				MessageInfoUtil.setImagePath(messageList.get(i));

				MessageInfoViewHolder holder = getHolderByMessageInfo(messageList.get(i));
				Log.d("ChatActivity", "## 03 modifyImageMediaId itemGuid=" + itemGuid);
				if (messageAdapter == null) {
					messageAdapter = sChatActivity.messageAdapter;
				}
				messageAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Sets status on the matching entries, then redraws only the visible row whose holder holds
	 * that entry. Rows off screen pick up the status when the adapter binds them again. Callers
	 * pass 0 on success and 1 on failure.
	 */
	void setMessageStatus(ArrayList<MessageInfo> messageList, String itemGuid, int status) {
		Log.d("ChatActivity", "## setMessageStatus. itemGuid=" + itemGuid + ",status=" + status);
		if (listMessage == null) {
			listMessage = sChatActivity.listMessage;
		}
		if ((itemGuid == null) || (itemGuid.length() <= 0) || (messageList == null)) {
			Log.e("ChatActivity", "params is invalidate.");
			return;
		}
		MessageInfo mi = null;
		for (int index = 0; index < messageList.size(); index++) {
			MessageInfo tmpMi = messageList.get(index);
			if ((tmpMi != null) && (tmpMi.getItemGuid() != null)) {
				if (tmpMi.getItemGuid() == itemGuid) {
					messageList.get(index).setStatus(status);
					mi = messageList.get(index);
				}
			} else {
				Log.d("ChatActivity", "tmpMi is null or item guid is null. index=" + index);
			}
		}
		if ((mi == null) || (listMessage == null)) {
			Log.e("ChatActivity", "mi or listMessage is not exist.");
			return;
		}

		for (int i = 0; i < listMessage.getChildCount(); i++) {
			View ch = listMessage.getChildAt(i);
			if (ch == null) {
				continue;
			}
			MessageInfoViewHolder holder = (MessageInfoViewHolder) ch.getTag();
			if ((holder != null) && holder.getData().equals(mi)) {
				Log.d("ChatActivity", "## itemIndex=" + itemGuid + ", " + status);
				if (messageAdapter == null) {
					messageAdapter = sChatActivity.messageAdapter;
				}
				messageAdapter.UpdateSendStatus(mi, holder);
			}
		}
	}

	/**
	 * Progress is capped at 95 so the overlay never looks finished before the final status
	 * arrives. Example: image view 200 px high at 40% gives an 80 px bar and "40%"; 99% is shown
	 * as 95%, 190 px. Only a visible row is updated.
	 */
	void setImageDownloadProgress(String itemGuid, int progress) {

		if (progress > 95) {
			progress = 95;
		}

		if ((itemGuid == null) || (itemGuid.length() <= 0) || (messageList == null)) {
			Log.e("ChatActivity", "params is invalidate.");
			return;
		}
		MessageInfo mi = null;
		for (int index = 0; index < messageList.size(); index++) {
			MessageInfo tmpMi = messageList.get(index);
			if ((tmpMi != null) && (tmpMi.getItemGuid() != null)) {
				if (tmpMi.getItemGuid() == itemGuid) {
					mi = messageList.get(index);
				}
			}
		}
		if (mi == null) {
			Log.e("ChatActivity", "item is not exist.");
			return;
		}

		for (int i = 0; i < listMessage.getChildCount(); i++) {
			View ch = listMessage.getChildAt(i);
			if (ch == null) {
				continue;
			}
			MessageInfoViewHolder holder = (MessageInfoViewHolder) ch.getTag();
			if ((holder != null) && holder.getData().equals(mi)) {
				int iHeight = holder.getImageView().getHeight() * progress / 100;
				holder.getSendingBarBg().setMinimumHeight(iHeight);
				holder.getSendingBarTxt().setText(progress + "%");
			}
		}
	}

	/**
	 * Looks only at rows currently attached to the ListView; a scrolled-off entry gives null.
	 */
	private MessageInfoViewHolder getHolderByMessageInfo(MessageInfo mi) {
		if (mi == null) {
			Log.e("ChatActivity", "## getHolderByMessageInfo params is invalidate.");
			return null;
		}
		for (int i = 0; i < listMessage.getChildCount(); i++) {
			View ch = listMessage.getChildAt(i);
			MessageInfoViewHolder holder = (MessageInfoViewHolder) ch.getTag();
			if ((holder != null) && holder.getData().equals(mi)) {
				return holder;// we found.
			}
		}
		return null;
	}

	/**
	 * Empty text is ignored. Room messages go out directly, with no local entry. Private messages
	 * are added locally first with a guid; TalkCallbackHelper returns that guid as "itemindex", so
	 * the callback can set the talk id and status 0 or 1.
	 */
	public void sendTextMessage(boolean clearInput, final String message) {
		Log.d("ChatActivity", "sendTextMessage");
		if (StringUtil.isNullOrEmpty(message)) {
			return;
		}

		IChatRoomCallback talkCall = new IChatRoomCallback() {

			// Typed as ChatActivity, not Activity, so the callback can call setMessageStatus on
			// the instance that sent the message.
			WeakReference<ChatActivity> _activity = new WeakReference<ChatActivity>(sChatActivity);

			@Override
			public void onSuccess(Bundle data) {
				if (_activity.get() == null) {
					Log.d("ChatActivity", "### sendTextMessage onSuccess sChatActivity is null."
							+ " weak");
					return;
				}
				try {
					String itemGuid = data.getString("itemindex");
					String talkId = data.getString("talkId");
					Log.d("ChatActivity", "### 3, talkId=" + talkId + ", itemGuid=" + itemGuid);
					MessageInfoUtil.SetTalkId(messageList, itemGuid, talkId);
					_activity.get().setMessageStatus(messageList, itemGuid, 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {

				if (_activity.get() == null) {
					Log.d("ChatActivity", "### sendTextMessage onFail sChatActivity is null. weak");
					return;
				}
				try {
					String itemGuid = data.getString("itemindex");
					String talkId = data.getString("talkId");
					MessageInfoUtil.SetTalkId(messageList, itemGuid, talkId);
					Log.d("ChatActivity", "### 3, talkId=" + talkId + ", itemGuid=" + itemGuid);
					_activity.get().setMessageStatus(messageList, itemGuid, 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		if (chatKind == CHAT_IN_ROOM) {
			CallbackHelper helper = new CallbackHelper(getApplicationContext(), talkCall);
			Chat.talkInChatRoom(getApplicationContext(), helper.newTalkInChatRoomCallback(),
					roomInfo.getChatId(), 1, message);
		} else if (chatKind == CHAT_IN_USER) {
			String itemGuid = addMessageToList(clearInput, message);
			Log.d("ChatActivity", "## CHAT_IN_USER=" + itemGuid + "," + message);

			if ((itemGuid != null) && (itemGuid.length() > 0)) {
				if ((_mcuid != null) && (_mcuid.length() > 0)) {
					_topicInfo.mcuid = _mcuid;
				}
				// extraInfo carries the topic from insertTopicInfo. When that yields null but an
				// mcuid is known, only the mcuid is sent; for mcuid "u1" that is {"mcuid":"u1"}.
				String extraInfo = MessageInfoUtil.insertTopicInfo(null, _topicInfo);
				if ((_mcuid != null) && (_mcuid.length() > 0)) {
					if (extraInfo == null) {
						extraInfo = "{\"mcuid\":\"" + _mcuid + "\"}";
					}
				}
				Chat.talk(
						getApplicationContext(),
						new TalkCallbackHelper(getApplicationContext(), talkCall, itemGuid)
								.newTalkCallback(), userInfo, 1, message, null, extraInfo);

				// Marks the topic as sent, so the rest of the program can see that a message went
				// out under this topic.
				TopicInfo.isSend = true;
			}
		}
	}

	/**
	 * Adds the user's own text message with status 2 (sending) and returns its item guid. The send
	 * callback uses that guid to find the entry. clearInput true clears the input box first.
	 */
	public String addMessageToList(boolean clearInput, final String message) {
		Log.d("ChatActivity", "## addMessageToList message=" + message);
		if (clearInput) {
			editMessage.setText("");
		}
		// ALWAYS_SCROLL keeps the new row in view even if the user had scrolled up.
		this.setOnBottomMode(true);
		MessageInfo mi = new MessageInfo();
		mi.setMessage(message);
		String nickName = Chat.getCurrentUser().nickName;
		mi.setUser(StringUtil.isNullOrEmpty(nickName) ? Chat.getCurrentUser().userId : nickName);
		mi.setUserId(Chat.getCurrentUser().userId);
		mi.setTimestamp(new Date());
		mi.setMine(true);
		mi.setMsgType(MessageInfo.MSG_TEXT);
		mi.setIconUrl(Chat.getCurrentUser().iconUrl);
		String itemGuid = UUID.randomUUID().toString().replace("-", "");
		mi.setItemGuid(itemGuid);
		mi.setStatus(MessageInfo.MSG_SENDING);
		addMessage(mi);
		messageAdapter.notifyDataSetChanged();
		listMessage.setSelection(listMessage.getCount() - 1);
		return itemGuid;
	}

	/**
	 * Transcript mode decides whether new rows drag the list to the bottom: ALWAYS_SCROLL when
	 * true, NORMAL when false.
	 */
	public void setOnBottomMode(boolean onBottom) {
		if (onBottom == true) {
			listMessage.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		} else {
			listMessage.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		}
	}

	/**
	 * Voice send pipeline. The recording is copied under the external chatroom folder, added to
	 * the list under a fresh guid, and saved as a temporary talk marked is_failed. It is then
	 * uploaded with ChatHttp.saveMedia. On upload success the real type-10 talk is sent and the
	 * temporary one deleted. Each failure ends with status 1.
	 */
	public void sendVoiceMessage(int voiceLong, String filePath) {
		File sourceFile = new File(filePath);

		// A null result means the recording could not be read; an error box is shown and nothing
		// is added.
		byte[] data = File2Byte.getBytesFromFile(sourceFile);
		if (data == null) {
			Log.e("ChatActivity", "sendVoiceMessage file read error. filePath=" + filePath);
			MessageBox.show(ChatActivity.this, "", -1, "读取音频文件失败");
			return;
		}
		Log.d("ChatActivity", "sendVoiceMessage length=" + voiceLong + ", filepath=" + filePath);
		Log.d("ChatActivity", "## sendVoiceMessage saveMedia");
		String itemGuid = UUID.randomUUID().toString().replace("-", "");
		String fileName;
		try {
			fileName = Environment.getExternalStorageDirectory().getCanonicalPath();
		} catch (Exception ex) {
			Log.e("ChatActivity", "sendVoiceMessage path error");
			MessageBox.show(ChatActivity.this, "", -1, "读取音频文件失败");
			return;
		}
		fileName += "/dalrolor/chatroom/" + UUID.randomUUID().toString().replace("-", "") + ".3gp";
		try {
			File2Byte.getFileFromBytes(data, fileName);
		} catch (Exception ex) {
			Log.e("ChatActivity", "sendVoiceMessage ex=" + ex.toString());
			MessageBox.show(ChatActivity.this, "", -1, "写入音频文件失败");
			return;
		}
		// The same guid string is passed as both guid and mediaId, so addVoiceToList copies the
		// audio into a file named after the guid. The two temporary files are deleted next.
		final MessageInfo msgInfo = addVoiceToList(itemGuid, itemGuid, voiceLong, fileName);

		try {
			FileOperate.deleteDir(fileName);
			FileOperate.deleteDir(filePath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ChatActivity", "sendVoiceMessage ex=" + e.toString() + ", file=" + fileName
					+ ", filepath=" + filePath);
		}

		// Stores the temporary talk now. Its callback records the talk id that the upload callback
		// later looks up by guid and deletes.
		saveVoiceTempTalk(itemGuid, msgInfo);

		final int length = voiceLong;
		final String file = filePath;
		final IChatRoomCallback voiceCall = new IChatRoomCallback() {
			@Override
			public void onSuccess(Bundle data) {
				String mediaId = (String) data.get("mediaId");
				final IChatRoomCallback talkCallback = new IChatRoomCallback() {
					@Override
					public void onSuccess(Bundle data) {
						try {
							if (messageList == null) {
								messageList = sChatActivity.messageList;
							}
							String msgItemGuid = data.getString("itemindex");
							if (data != null) {
								MessageInfoUtil.SetTalkId(messageList, msgItemGuid,
										data.getString("talkId"));
							}

							MessageInfoUtil.modifyVoiceMediaId(messageList, msgItemGuid, length,
									mediaId, file);
							setMessageStatus(messageList, msgItemGuid, 0);
							MessageInfo mi = MessageInfoUtil.FindMessageInfo(messageList,
									msgItemGuid);
							if (mi != null) {
								SetStatusAndSaveToDB(mi, 0);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}

					@Override
					public void onFail(int retCode, String message, Bundle data) {
						Log.d("ChatActivity", "### sendVoiceMessage 04");
						try {
							if (messageList == null) {
								messageList = sChatActivity.messageList;
							}
							String msgItemGuid = data.getString("itemindex");
							if (data != null) {
								MessageInfoUtil.SetTalkId(messageList, msgItemGuid,
										data.getString("talkId"));
							}
							MessageInfo mi = MessageInfoUtil.FindMessageInfo(messageList,
									msgItemGuid);
							if (mi != null) {
								SetStatusAndSaveToDB(mi, 1);
							}
							MessageInfoUtil.modifyVoiceMediaId(messageList, msgItemGuid, length,
									mediaId, file);
							setMessageStatus(messageList, msgItemGuid, 1);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}
				};
				if (chatKind == CHAT_IN_USER) {
					String itemGuid = data.getString("itemindex");
					String url = data.getString("url");
					Log.d("ChatActivity", "## sendVoiceMessage CHAT_IN_USER" + itemGuid + "," + file);
					// After upload, the local file is moved to the path keyed by the server media
					// id, so playback and the existence checks find it under that id.
					FileUtils.renameFile(msgInfo.getMediaFilePath(), MediaUtils.getMediaPath(mediaId));
					Chat.deleteTalk(getApplicationContext(), null,
							MessageInfoUtil.getTalkId(messageList, itemGuid));
					String extraTopicInfo = null;
					if ((_mcuid != null) && (_mcuid.length() > 0)) {
						_topicInfo.mcuid = _mcuid;
					}
					extraTopicInfo = MessageInfoUtil.insertTopicInfo(null, _topicInfo);
					if ((_mcuid != null) && (_mcuid.length() > 0)) {
						if (extraTopicInfo == null) {
							extraTopicInfo = "{\"mcuid\":\"" + _mcuid + "\"}";
						}
					}
					Chat.talk(
							getApplicationContext(),
							new TalkCallbackHelper(getApplicationContext(), talkCallback, itemGuid)
									.newTalkCallback(), userInfo, 10,
							MessageInfoUtil.getVoiceInfo(length, mediaId, url), null,
							extraTopicInfo);
					TopicInfo.isSend = true;
				} else if (chatKind == CHAT_IN_ROOM) {
					Chat.talkInChatRoom(getApplicationContext(),
							new TalkCallbackHelper(getApplicationContext(), talkCallback,
									data.getString("itemindex")).newTalkInChatRoomCallback(),
							roomInfo.getChatId(), 10,
							MessageInfoUtil.getVoiceInfo(length, mediaId, data.getString("url")));
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {
				Log.d("ChatActivity", "### sendVoiceMessage 07");
				String itemGuid = data.getString("itemindex");
				Log.d("ChatActivity", "### sendVoiceMessage 08");

				try {
					if (messageList == null) {
						messageList = sChatActivity.messageList;
					}
					MessageInfo mi = MessageInfoUtil.FindMessageInfo(messageList, itemGuid);
					if (mi != null) {
						SetStatusAndSaveToDB(mi, 1);
					}
					setMessageStatus(messageList, itemGuid, 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		try {
			Log.d("ChatActivity", "## sendVoiceMessage FindItemGuidByTalkId itemGuid=" + itemGuid);
			ChatHttp.saveMedia(
					new TalkCallbackHelper(getApplicationContext(), voiceCall, itemGuid)
							.newSaveMediaCallbackEx(), msgInfo.getMediaFilePath(),
					UserUtils.toUserName(Chat.getCurrentUser().appId, Chat.getCurrentUser().areaId,
							Chat.getCurrentUser().userId));
		} catch (Exception ex) {
			Log.e("ChatActivity", " ex=" + ex.toString());
		}
	}

	/**
	 * Writes status into the JSON extraInfo of the entry, copies the result to each list entry
	 * with the same talk id, and stores it with updateExtraInfo. Callers use 2 right after the
	 * temporary save, 0 on success and 1 on failure. A null entry is ignored.
	 */
	public void SetStatusAndSaveToDB(MessageInfo mi, int status) {
		Log.d("ChatActivity", "SetStatusAndSaveToDB status=" + status + ",msgInfo=" + mi);
		if (mi == null) {
			return;
		}
		if (messageList == null) {
			messageList = sChatActivity.messageList;
		}
		String extraInfo = mi.getExternMsg();
		extraInfo = MessageInfoUtil.modifiedMsgStatusInExtraInfo(extraInfo, status);
		mi.setExternMsg(extraInfo);
		for (int index = 0; index < messageList.size(); index++) {
			MessageInfo tmpMi = messageList.get(index);
			if ((tmpMi != null) && (tmpMi.getTalkId() != null)) {
				Log.d("ChatActivity", "SetStatusAndSaveToDB tmp talkId=" + tmpMi.getTalkId()
						+ ", msg talkId=" + mi.getTalkId());
				if (tmpMi.getTalkId().equals(mi.getTalkId())) {
					messageList.get(index).setExternMsg(mi.getExternMsg());
				}
			} else {
				Log.d("ChatActivity", "tmpMi is null or item talkid is null. index=" + index);
			}
		}
		Log.d("ChatActivity", "SetStatusAndSaveToDB status=" + status + ",talkId="
				+ mi.getTalkId() + ", extraInfo=" + mi.getExternMsg());
		Chat.updateExtraInfo(getApplicationContext(), null, mi.getTalkId(), mi.getExternMsg());
	}

	/**
	 * Stores the voice as a type-10 talk whose extraInfo starts as {"is_failed":1}, with mcuid
	 * added when known, e.g. {"is_failed":1,"mcuid":"u1"}. If the send never completes, the stored
	 * record stays marked failed. On success the entry gets its talk id and status 2.
	 */
	private void saveVoiceTempTalk(final String itemGuid, final MessageInfo msgInfo) {
		IChatRoomCallback saveTalkCallback = new IChatRoomCallback() {
			@Override
			public void onSuccess(Bundle data) {
				if (data == null) {
					return;
				}
				String msgItemGuid = data.getString("itemindex");
				Log.d("ChatActivity", "sendVoiceMessage onFail onSuccess guid=" + msgItemGuid);
				try {
					if (messageList == null) {
						messageList = sChatActivity.messageList;
					}
					MessageInfo mi = MessageInfoUtil.FindMessageInfo(messageList, msgItemGuid);
					if (mi != null) {
						mi.setTalkId(data.getString("talkId"));
						SetStatusAndSaveToDB(mi, 2);
					}
					if (data != null) {
						MessageInfoUtil.SetTalkId(messageList, msgItemGuid,
								data.getString("talkId"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {
				Log.d("ChatActivity", "sendVoiceMessage onFail onFail ");
			}
		};
		String extraTopicInfo = null;
		if ((_mcuid != null) && (_mcuid.length() > 0)) {
			extraTopicInfo = "{\"is_failed\":1,\"mcuid\":\"" + _mcuid + "\"}";
		} else {
			extraTopicInfo = "{\"is_failed\":1}";
		}

		Chat.talk(getApplicationContext(), new TalkCallbackHelper(getApplicationContext(),
				saveTalkCallback, itemGuid).newTalkCallback(), userInfo, 10,
				MessageInfoUtil.getVoiceInfo(msgInfo.getVoiceLong(), msgInfo.getMediaId(),
						msgInfo.getMediaFilePath()), "", extraTopicInfo);
	}

	/**
	 * Builds the local voice entry: path = external storage + "/dalrolor/chatroom/" + mediaId +
	 * ".3gp", status sending. If the storage path cannot be read, the entry is returned without
	 * being added to the list.
	 */
	private MessageInfo addVoiceToList(String guid, String mediaId, int voiceLong,
			String filePath) {
		setOnBottomMode(true);
		MessageInfo mi = new MessageInfo();
		mi.setMediaId(mediaId);
		mi.setUserId(Chat.getCurrentUser().userId);
		String nickName = Chat.getCurrentUser().nickName;
		mi.setUser(StringUtil.isNullOrEmpty(nickName) ? Chat.getCurrentUser().userId : nickName);
		mi.setIconUrl(Chat.getCurrentUser().iconUrl);

		mi.setTimestamp(new Date());
		mi.setMine(true);
		mi.setMsgType(MessageInfo.MSG_VOICE_NEW);
		String fileSavePath = "";
		try {
			fileSavePath = Environment.getExternalStorageDirectory().getCanonicalPath()
					+ "/dalrolor/chatroom/";
		} catch (Exception ex) {
			MessageBox.show(ChatActivity.this, "", -1005, "获取存储卡失败");
			return mi;
		}
		fileSavePath += mediaId + ".3gp";
		mi.setStatus(MessageInfo.MSG_SENDING);
		mi.setMediaFilePath(fileSavePath);
		mi.setMessage(MessageInfoUtil.getVoiceInfo(voiceLong, mediaId, fileSavePath));

		// The copy runs only when guid and mediaId are the same String object, as sendVoiceMessage
		// passes them.
		if ((guid.length() > 0) && (guid == mediaId)) {
			Log.d("ChatActivity", "#### 02");
			int result = File2Byte.copyFile(new File(filePath), new File(mi.getMediaFilePath()),
					true);
			if (result != 0) {
				Log.d("ChatActivity", "copy media file failed." + result + " src=" + filePath
						+ ", dst=" + mi.getMediaFilePath());
			}
		}
		mi.setVoiceLong(voiceLong);
		mi.setItemGuid(guid);
		addMessage(mi);
		messageAdapter.notifyDataSetChanged();
		listMessage.setSelection(listMessage.getCount() - 1);
		return mi;
	}

	/**
	 * Deletes the talk in storage, then removes the first list entry with this talk id, along with
	 * its media, thumb and small-image files when they exist. The remaining image entries are
	 * renumbered from 0 as the loop passes them.
	 */
	public void DelMessageInfo(String talkId) {

		Log.d("ChatActivity", "DelMessageInfo talkid=" + talkId);
		DeleteTalkCallback callback = new DeleteTalkCallback() {
			@Override
			public void deleteTalkCallback(int retCode, String msg, Bundle data) {
				Log.d("ChatActivity", "DelMessageInfo deleteTalkCallback retCode=" + retCode);
			}
		};
		final Context context = this.getApplicationContext();
		Chat.deleteTalk(context, callback, talkId);

		boolean iDeleted = false;
		imageIndex = 0;
		for (int index = 0; index < messageList.size(); index++) {
			MessageInfo mi = messageList.get(index);
			if ((mi != null) && ((mi.getTalkId() == talkId)) && (iDeleted == false)) {
				try {
					if (mi.getMediaFilePath() != null) {
						File file = new File(mi.getMediaFilePath());
						if (file.exists()) {
							file.delete();
						}
					}
					if (mi.getMediaFileThumbPath() != null) {
						File pic = new File(mi.getMediaFileThumbPath());
						if (pic.exists()) {
							pic.delete();
						}
					}
					if (mi.getSmallUrl() != null) {
						File pic = new File(mi.getSmallUrl());
						if (pic.exists()) {
							pic.delete();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				iDeleted = true;
				messageList.remove(index);
			} else {
				if ((mi.getMsgType() == MessageInfo.MSG_IMAGE_NEW) || (mi.getMsgType() == MessageInfo.MSG_IMAGE)) {
					mi.setImgIndex(imageIndex);
					imageIndex++;
				}
			}
		}
		messageAdapter.setMessageList(messageList);
		messageAdapter.notifyDataSetChanged();
	}

	/**
	 * Image send pipeline. A scaled copy is written to the chatroom folder, display size is fitted
	 * into 200×200, and the entry is added under a fresh guid with the scaled file copied to its
	 * media and thumb paths. The scaled copy is then deleted and AddToDBAndSendToSever takes over.
	 * Throwable is caught too, so an Error thrown while decoding a bitmap ends in an error box.
	 */
	public void sendImageMessage(final String filePath) {
		Log.d("ChatActivity", "sendImageMessage path=" + filePath);
		String fileName = "";
		try {
			fileName = Environment.getExternalStorageDirectory().getCanonicalPath()
					+ "/dalrolor/chatroom/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";

			if (!BitmapUtil.getSmallImage(filePath, fileName)) {
				Log.d("ChatActivity", "sendImageMessage save2file sava 2 file error");
				MessageBox.show(ChatActivity.this, "", -1, "读取图片文件失败");
				return;
			}
			Log.d("ChatActivity", "sendImageMessage 1 path=" + filePath);
		} catch (Exception ex) {
			ex.printStackTrace();
			MessageBox.show(ChatActivity.this, "", -1, "读取图片文件失败");
			return;
		} catch (Throwable ex) {
			ex.printStackTrace();
			Log.e("ChatActivity", "Throwable ex=" + ex);
			MessageBox.show(ChatActivity.this, "", -1, "读取图片文件失败.");
			return;
		}
		final String itemGuid = UUID.randomUUID().toString().replace("-", "");
		Point pt = null;
		try {
			pt = BitmapUtil.calcScaledSize(fileName, 200, 200);
		} catch (Throwable ex) {
			ex.printStackTrace();
			Log.e("ChatActivity", "Throwable ex=" + ex);
			MessageBox.show(ChatActivity.this, "", -1, "读取图片文件失败.");
			return;
		}
		Log.d("ChatActivity", "sendImageMessage 2 path=" + filePath);
		int imageWidth = 0;
		int imageHeight = 0;
		// With no computed size, width and height stay 0 and are sent as 0.
		if (pt != null) {
			imageWidth = pt.x;
			imageHeight = pt.y;
		}
		MessageInfo msgInfo = AddImageMsgToList(itemGuid, itemGuid, "", "", fileName, imageWidth,
				imageHeight);
		Log.d("ChatActivity", "## sendImageMessage saveImage" + itemGuid + ", width=" + imageWidth
				+ ", heght=" + imageHeight);
		try {
			FileOperate.deleteDir(fileName);
		} catch (Exception e) {
			Log.e("ChatActivity", "ex=" + e.toString() + ", file=" + fileName);
			e.printStackTrace();
		}
		Log.d("ChatActivity", "sendImageMessage 3 path=" + filePath);
		AddToDBAndSendToSever(itemGuid, msgInfo);
		Log.d("ChatActivity", "sendImageMessage 4 path=" + filePath);
	}

	/**
	 * Saves the image as a type-7 talk marked is_failed, carrying the local image info. Only its
	 * success callback starts the upload. The upload callbacks find the row by this talk id, so
	 * the talk id has to be known first.
	 */
	private void AddToDBAndSendToSever(String itemGuid, final MessageInfo msgInfo) {
		Log.d("ChatActivity", "AddToDBAndSendToSever itemGuid=" + itemGuid);

		IChatRoomCallback saveTalkCallback = new IChatRoomCallback() {
			@Override
			public void onSuccess(Bundle data) {
				Log.d("ChatActivity", "## AddToDBAndSendToSever onSuccess");
				if (messageList == null) {
					messageList = sChatActivity.messageList;
				}
				String msgItemGuid = data.getString("itemindex");
				try {
					String talkId = data.getString("talkId");
					Log.d("ChatActivity", "saveImageTempMsg onSuccess guid=" + msgItemGuid
							+ ", talkId=" + talkId);
					if (data != null) {
						MessageInfoUtil.SetTalkId(messageList, msgItemGuid, talkId);
						msgInfo.setTalkId(talkId);
						SetStatusAndSaveToDB(msgInfo, 2);
						uploadImageToServer(talkId, msgInfo);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {
				Log.d("ChatActivity", "## AddToDBAndSendToSever onFail");
			}
		};

		if (msgInfo != null) {
			Log.d("ChatActivity", "## mediaid=" + msgInfo.getMediaId() + ", small="
					+ msgInfo.getSmallUrl() + ", larg=" + msgInfo.getLargeUrl() + ",width="
					+ msgInfo.getSmallWidth() + ", height=" + msgInfo.getSmallHeight());

			String extraInfo = null;
			if ((_mcuid != null) && (_mcuid.length() > 0)) {
				extraInfo = "{\"is_failed\":1,\"mcuid\":\"" + _mcuid + "\"}";
			} else {
				extraInfo = "{\"is_failed\":1}";
			}
			Chat.talk(
					getApplicationContext(),
					new TalkCallbackHelper(getApplicationContext(), saveTalkCallback, itemGuid)
							.newTalkCallback(),
					userInfo,
					7,
					MessageInfoUtil.getImageInfo(msgInfo.getMediaId(), msgInfo.getSmallUrl(),
							msgInfo.getLargeUrl(), msgInfo.getSmallWidth(), msgInfo.getSmallHeight()),
					"", extraInfo);
		}
	}

	/**
	 * Uploads the local file with ChatHttp.saveImage. Progress updates the row's overlay, success
	 * sends the real message through SendImageStringMsgToServer, and failure stores status 1 for
	 * the temporary talk. Each callback finds the row guid through the temporary talk id and skips
	 * UI work once the activity is finishing.
	 */
	private void uploadImageToServer(final String talkId, final MessageInfo msgInfo) {

		Log.d("ChatActivity", "uploadImageToServer talkId=" + talkId);
		IChatImageCallback uploadCallback = new IChatImageCallback() {
			@Override
			public void onSuccess(Bundle data) {
				Log.d("ChatActivity", "uploadImageToServer onSuccess talkId=" + talkId + ",guid="
						+ msgInfo.getItemGuid());
				SendImageStringMsgToServer(talkId, data, msgInfo);
			}

			@Override
			public void onProgressUpdate(Integer progress, Bundle data) {

				if (data == null) {
					return;
				}
				String itemGuid = MessageInfoUtil.FindItemGuidByTalkId(messageList, talkId);
				try {
					if ((sChatActivity == null) || (sChatActivity.isFinishing() == true)) {
						Log.w("ChatActivity", "uploadImageToServer onProgressUpdate"
								+ " chat activity is not exist.");
						return;
					}
					setImageDownloadProgress(itemGuid, progress);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {
				Log.d("ChatActivity", "## uploadImageToServer onFail CHAT_IN_USER");

				String itemGuid = MessageInfoUtil.FindItemGuidByTalkId(messageList, talkId);
				Log.d("ChatActivity", "## uploadImageToServer 02 onFail itemGuid=" + itemGuid);

				try {
					if ((sChatActivity == null) || (sChatActivity.isFinishing() == true)) {
						Log.d("ChatActivity", "uploadImageToServer onFail chat activity is not exist.");
						return;
					}
					msgInfo.setTalkId(talkId);
					SetStatusAndSaveToDB(msgInfo, 1);
					if (messageList == null) {
						messageList = sChatActivity.messageList;
						Log.d("ChatActivity", "## uploadImageToServer 022 messageList="
								+ messageList);
					}
					setMessageStatus(messageList, itemGuid, 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		try {
			String itemGuid = MessageInfoUtil.FindItemGuidByTalkId(messageList, talkId);
			Log.d("ChatActivity", "## uploadImageToServer FindItemGuidByTalkId itemGuid="
					+ itemGuid);
			ChatHttp.saveImage(
					new TalkCallbackHelper(getApplicationContext(), uploadCallback, itemGuid)
							.newSaveImageCallbackEx(), msgInfo.getMediaFilePath(),
					UserUtils.toUserName(Chat.getCurrentUser().appId, Chat.getCurrentUser().areaId,
							Chat.getCurrentUser().userId));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes only the stored talk; messageList is left unchanged, and the result is only logged.
	 */
	private void deleteItemByTalkId(String talkId) {
		DeleteTalkCallback delTalkCallback = new DeleteTalkCallback() {
			@Override
			public void deleteTalkCallback(int errorid2, String error, Bundle data) {
				Log.d("ChatActivity", "DelMessageInfo deleteTalkCallback  33 retCode="
						+ errorid2 + ",resultMsg=" + error);
			}
		};
		final Context context = getApplicationContext();
		Chat.deleteTalk(context, delTalkCallback, talkId);
	}

	/**
	 * Sends the uploaded image as a real type-7 talk built from the server's "mediaId",
	 * "small_url" and "large_url", with the size from msgInfo. On success the temporary talk is
	 * deleted, the new talk's stored body is rewritten with msgInfo's image info, and the list
	 * entry moves to the new talk id with status 0. On failure the new talk is deleted from
	 * storage and the list, and the entry found through the temporary talk id gets status 1.
	 */
	private void SendImageStringMsgToServer(final String talkId, Bundle data,
			final MessageInfo msgInfo) {
		Log.d("ChatActivity", "SendImageStringMsgToServer talkId=" + talkId);
		String mediaId = (String) data.get("mediaId");
		String smallUrl = (String) data.get("small_url");
		String largeUrl = (String) data.get("large_url");
		int width = msgInfo.getSmallWidth();
		int height = msgInfo.getSmallHeight();
		Log.d("ChatActivity", "## callback onSuccess media=" + mediaId + ", small=" + smallUrl
				+ ", larg=" + largeUrl + ",width=" + width + ", height=" + height);
		IChatRoomCallback talkCallback = new IChatRoomCallback() {
			@Override
			public void onSuccess(Bundle data) {
				try {

					if ((sChatActivity == null) || (sChatActivity.isFinishing() == true)) {
						Log.w("ChatActivity", "SendImageStringMsgToServer onSuccess onSuccess"
								+ " chat activity is not exist. activity="
								+ ChatActivity.sChatActivity);
						return;
					}

					if (data == null) {
						Log.w("ChatActivity", "SendImageStringMsgToServer onSuccess onSuccess"
								+ " bundle is null");
						return;
					}
					if (messageList == null) {
						messageList = sChatActivity.messageList;
						Log.d("ChatActivity", "## SendImageStringMsgToServer 021 messageList="
								+ messageList);
					}
					deleteItemByTalkId(talkId);
					String newTalkId = data.getString("talkId");

					Chat.updateMessage(getApplicationContext(), null, newTalkId,
							MessageInfoUtil.getImageInfo(msgInfo.getMediaId(),
									msgInfo.getSmallUrl(), msgInfo.getLargeUrl(),
									msgInfo.getSmallWidth(), msgInfo.getSmallHeight()));

					// The guid is looked up through the temporary talk id first, then through the
					// new one, in case the entry already carries the new id.
					String itemGuid = MessageInfoUtil.FindItemGuidByTalkId(messageList, talkId);
					if ((itemGuid == null) || (itemGuid.length() == 0)) {
						itemGuid = MessageInfoUtil.FindItemGuidByTalkId(messageList, newTalkId);
					}

					Log.d("ChatActivity", "SendImageStringMsgToServer onSuccess onSuccess"
							+ " itemGuid=" + itemGuid + ",talkId1=" + newTalkId + ",talkId="
							+ talkId);
					MessageInfoUtil.SetTalkId(messageList, itemGuid, newTalkId);
					setMessageStatus(messageList, itemGuid, 0);
					MessageInfo mi = MessageInfoUtil.FindMessageInfo(messageList, itemGuid);
					if (mi != null) {
						SetStatusAndSaveToDB(mi, 0);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {
				Log.e("ChatActivity", "### SendImageStringMsgToServer onSuccess onFail resultCode="
						+ retCode);
				if (sChatActivity == null) {
					Log.e("ChatActivity", "### SendImageStringMsgToServer"
							+ " onSuccess onFail sChatActivity is null");
					return;
				}

				try {
					if ((sChatActivity == null) || (sChatActivity.isFinishing() == true)) {
						Log.d("ChatActivity", "SendImageStringMsgToServer onSuccess onFail "
								+ "chat activity is not exist.");
						return;
					}
					if (messageList == null) {
						messageList = sChatActivity.messageList;
						Log.d("ChatActivity", "## SendImageStringMsgToServer 022 messageList="
								+ messageList);
					}
					String newTalkId = data.getString("talkId");
					deleteItemByTalkId(newTalkId);
					MessageInfoUtil.DeleteByTalkId(messageList, newTalkId);

					Chat.updateMessage(getApplicationContext(), null, newTalkId,
							MessageInfoUtil.getImageInfo(msgInfo.getMediaId(),
									msgInfo.getSmallUrl(), msgInfo.getLargeUrl(),
									msgInfo.getSmallWidth(), msgInfo.getSmallHeight()));
					String itemGuid = MessageInfoUtil.FindItemGuidByTalkId(messageList, talkId);
					MessageInfo mi = MessageInfoUtil.FindMessageInfo(messageList, itemGuid);
					if (mi != null) {
						SetStatusAndSaveToDB(mi, 1);
					}
					setMessageStatus(messageList, itemGuid, 1);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// Room images are sent without the guid callback helper, so the reply carries no item
		// guid.
		if (chatKind == CHAT_IN_ROOM) {
			CallbackHelper helper = new CallbackHelper(getApplicationContext(), talkCallback);
			Chat.talkInChatRoom(getApplicationContext(), helper.newTalkInChatRoomCallback(),
					roomInfo.getChatId(), 7,
					MessageInfoUtil.getImageInfo(mediaId, smallUrl, largeUrl, width, height));
		} else if (chatKind == CHAT_IN_USER) {
			String itemGuid = "";
			try {
				if (messageList == null) {
					messageList = sChatActivity.messageList;
					Log.d("ChatActivity", "## SendImageStringMsgToServer 021 messageList="
							+ messageList);
				}
				itemGuid = MessageInfoUtil.FindItemGuidByTalkId(messageList, talkId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Log.d("ChatActivity", "## SendImageStringMsgToServer 02 media=" + mediaId + ", small="
					+ smallUrl + ", larg=" + largeUrl + ", itemGuid=" + itemGuid + ",talkId="
					+ talkId + ",guid=" + itemGuid + ",getSmallUrl=" + msgInfo.getSmallUrl());
			String extraTopicInfo = null;

			if ((_mcuid != null) && (_mcuid.length() > 0)) {
				_topicInfo.mcuid = _mcuid;
			}
			extraTopicInfo = MessageInfoUtil.insertTopicInfo(null, _topicInfo);
			if ((_mcuid != null) && (_mcuid.length() > 0)) {
				if (extraTopicInfo == null) {
					extraTopicInfo = "{\"mcuid\":\"" + _mcuid + "\"}";
				}
			}
			Chat.talk(
					getApplicationContext(),
					new TalkCallbackHelper(getApplicationContext(), talkCallback, itemGuid)
							.newTalkCallback(), userInfo, 7,
					MessageInfoUtil.getImageInfo(mediaId, smallUrl, largeUrl, width, height), null,
					extraTopicInfo);
			TopicInfo.isSend = true;
			try {
				if ((sChatActivity == null) || (sChatActivity.isFinishing() == true)) {
					Log.d("ChatActivity", "SendImageStringMsgToServer onSuccess"
							+ " chat activity is not exist.");
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Log.d("ChatActivity", "## SendImageStringMsgToServer CHAT_IN_USER" + itemGuid);
		}
	}

	/**
	 * Builds the local image entry. setImagePath derives the media and thumb paths from mediaId.
	 * Empty server URLs fall back to the local media path, so the row can show the picture before
	 * the upload. The copy runs when guid and mediaId are the same String, as sendImageMessage
	 * passes them.
	 */
	private MessageInfo AddImageMsgToList(String itemGuid, String mediaId, String smallUrl,
			String largeUrl, String fileName, int width, int height) {
		setOnBottomMode(true);
		MessageInfo mi = new MessageInfo();
		mi.setUserId(Chat.getCurrentUser().userId);
		String nickName = Chat.getCurrentUser().nickName;
		mi.setUser(StringUtil.isNullOrEmpty(nickName) ? Chat.getCurrentUser().userId : nickName);
		mi.setIconUrl(Chat.getCurrentUser().iconUrl);
		mi.setTimestamp(new Date());
		mi.setMine(true);
		mi.setMsgType(MessageInfo.MSG_IMAGE_NEW);
		mi.setMessage(MessageInfoUtil.getImageInfo(mediaId, smallUrl, largeUrl, width, height));
		mi.setMediaId(mediaId);
		mi.setSmallUrl(smallUrl);
		mi.setLargeUrl(largeUrl);
		mi.setStatus(MessageInfo.MSG_SENDING);
		mi.setSmallWidth(width);
		mi.setSmallHeight(height);
		mi.setImgIndex(imageIndex);
		imageIndex++;
		MessageInfoUtil.setImagePath(mi);
		if (smallUrl.length() <= 0) {
			mi.setSmallUrl(mi.getMediaFilePath());
		}
		if (largeUrl.length() <= 0) {
			mi.setLargeUrl(mi.getMediaFilePath());
		}
		if ((itemGuid.length() > 0) && (itemGuid == mediaId)) {
			int result = File2Byte.copyFile(new File(fileName), new File(mi.getMediaFilePath()),
					true);
			if (result != 0) {
				Log.d("ChatActivity", "copy media file failed." + result + " src=" + fileName
						+ ", dst=" + mi.getMediaFilePath());
			}
			result = File2Byte.copyFile(new File(fileName), new File(mi.getMediaFileThumbPath()),
					true);
			if (result != 0) {
				Log.d("ChatActivity", "copy thumb file failed." + result + " src=" + fileName
						+ ", dst=" + mi.getMediaFileThumbPath());
			}
		}
		mi.setItemGuid(itemGuid);
		addMessage(mi);
		messageAdapter.notifyDataSetChanged();
		listMessage.setSelection(listMessage.getCount() - 1);
		return mi;
	}

	@Override
	public void setFinishOnTouchOutside(boolean finish) {
		super.setFinishOnTouchOutside(finish);
	}

	/**
	 * Back closes one overlay per press, in this order: item popup, recorder (finish(true) keeps
	 * the recording), emotion panel, attach panel. Returning without calling super keeps the
	 * activity open. With nothing open, the footer returns to attach mode and super handles back.
	 * quitChatRoom runs on each back press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitChatRoom();
			if (itemOpt.isShowing()) {
				itemOpt.dismiss();
				return false;
			} else if (mediaRecorderOpt.isShowing()) {
				mediaRecorderOpt.finish(true);
				return false;
			} else if ((emotionPanel != null) && (emotionPanel.getVisibility() == View.VISIBLE)) {
				hideEmotion();
				return false;
			} else if ((attachPanel != null) && (attachPanel.getVisibility() == View.VISIBLE)) {
				hideAttach();
				return false;
			} else {
				switchMsgMode(false);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * False when fewer entries are loaded than were requested, meaning storage has no older page.
	 * Example: showPageSize 20 with 20 entries gives true. An exception also gives true.
	 */
	public boolean checkHasMore() {
		try {
			if ((messageList != null) && (messageList.size() < showPageSize)) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return true;
		}
	}

	// *****************Attach UI Settings*******************

	ImageView imgClear;

	/**
	 * Extra id from the "mcuid" intent extra; when non-empty it is put into the extraInfo of every
	 * private message sent.
	 */
	private String _mcuid = "";

	/**
	 * Footer state: _isChattingModeBtn is true while text input is shown, false in voice-record
	 * mode. The other two flags record whether the emotion or attach panel is open. The click
	 * handlers flip them, and touching the list or the input clears the panel flags.
	 */
	private boolean _isChattingModeBtn = true;// keyboard show or voice show
	private boolean _isEmotionBtnPressed = false;// emotion panel show
	private boolean _isAttachBtnPressed = false;// attach panel show

	/**
	 * Daemon timer that posts TEST_TIMER_CHECK to _handler every 300 ms; onDestroy cancels it.
	 */
	private Timer _timer = null;

	private final int TEST_TIMER_CHECK = 100;

	/**
	 * Lower bound in pixels for the keyboard height estimated in onGlobalLayout.
	 */
	private int MinKeyBoardHeight = 290;

	View _rootView = null;

	/**
	 * Number of 300 ms ticks that must pass with no layout pass, about 900 ms, before _handler
	 * reacts; onGlobalLayout resets the count.
	 */
	private int max_check_val = 3;

	/**
	 * Last settled visible window height. 0 until the first layout pass records it.
	 */
	private int rootViewVisibleHeight;

	/**
	 * Visible height measured in initKeyboard at startup. _handler takes a current height within
	 * 200 px below it as "keyboard down".
	 */
	private int oldRootViewVisibleHeight;

	private int check_count = 0;

	private int keyBoardHeight;

	/**
	 * fn_panel's layout height before the first keyboard-based resize; recorded once and only
	 * logged afterwards.
	 */
	private int defaultPanelHeight;

	private boolean _isCsUser = false;

	String userIconUrl;

	String userPhotoUrl;

	/**
	 * Toggles the attach panel. Opening hides the keyboard and emotion panel and shows the text
	 * footer. Closing shows the keyboard and picks send or attach button from the input length.
	 */
	void onAttachBtnClick() {
		if (_isAttachBtnPressed == false) {
			KeyBoardCancle();

			fn_panel.setVisibility(View.VISIBLE);
			chatting_mode_btn.setImageResource(ResourceHelper.getId(this,
					"R.drawable.sdo_chatting_setmode_voice_btn"));
			emotionPanel.setVisibility(View.GONE);
			emotionBtn.setBackgroundResource(ResourceHelper.getId(this,
					"R.drawable.sdo_chatting_setmode_biaoqing_btn_normal"));
			voiceRecord.setVisibility(View.GONE);
			text_panel_ll.setVisibility(View.VISIBLE);
			attachPanel.setVisibility(View.VISIBLE);
			_isChattingModeBtn = true;
			_isEmotionBtnPressed = false;
		} else {
			fn_panel.setVisibility(View.VISIBLE);
			emotionPanel.setVisibility(View.GONE);
			attachPanel.setVisibility(View.GONE);
			KeyBoardShow();
			if (editMessage.getText().length() == 0) {
				switchMsgMode(false);
			} else {
				switchMsgMode(true);
			}
		}
		_isAttachBtnPressed = !_isAttachBtnPressed;
	}

	/**
	 * Tracks the keyboard through the visible window frame. When the frame shrinks by more than
	 * 200 px, the difference, raised to at least MinKeyBoardHeight, becomes fn_panel's height, so
	 * emotion and attach panels match the keyboard. Example: 1920→1100 gives 820; a 250 px drop
	 * becomes 290. A growth of more than 200 px is only recorded. The timer then finds when layout
	 * has settled.
	 */
	private void initKeyboard() {
		_rootView = this.getWindow().getDecorView();

		Rect r = new Rect();
		_rootView.getWindowVisibleDisplayFrame(r);
		oldRootViewVisibleHeight = r.height();
		_rootView.getViewTreeObserver().addOnGlobalLayoutListener(

		new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				check_count = 0;
				Rect r = new Rect();
				int visibleHeightTmp = 0;
				_rootView.getWindowVisibleDisplayFrame(r);
				visibleHeightTmp = r.height();

				Log.d(TAG, "onGlobalLayout begin 01 root=" + rootViewVisibleHeight + ", keyboard="
						+ keyBoardHeight + ",panel=" + fn_panel.getHeight() + ",defaultheight="
						+ defaultPanelHeight + ",visibleHeight=" + visibleHeightTmp);
				if (rootViewVisibleHeight == 0) {
					rootViewVisibleHeight = visibleHeightTmp;
					Log.d(TAG, "onGlobalLayout end 02 root=" + rootViewVisibleHeight + ", keyboard="
							+ keyBoardHeight + ",panel=" + fn_panel.getHeight() + ",defaultheight="
							+ defaultPanelHeight);
					return;
				}

				// 视图显示高度没有变化
				if (rootViewVisibleHeight == visibleHeightTmp) {
					if (sChatActivity != null)
						if ((oldRootViewVisibleHeight > 0)
								&& (oldRootViewVisibleHeight - rootViewVisibleHeight >= 0)
								&& ((oldRootViewVisibleHeight - rootViewVisibleHeight) < 200)) {
							if ((fn_panel.getVisibility() == View.VISIBLE)
									&& (emotionPanel.getVisibility() == View.GONE)
									&& (attachPanel.getVisibility() == View.GONE)) {

								Log.d(TAG, "onGlobalLayout ddddddd##### 03");

							}
						}

					Log.d(TAG, "onGlobalLayout ddddddd##### 08");
					return;
				}

				// 显示高度变小，并且变小的差值大于200个像素点，开始估计键盘的大小
				if (rootViewVisibleHeight - visibleHeightTmp > 200) {
					// The estimate can never be 200 or less here, so the 290 floor only affects
					// drops between 201 and 289 px.
					int estimatedKeyboardHeight = rootViewVisibleHeight - visibleHeightTmp;
					if (estimatedKeyboardHeight > 0) {
						if (estimatedKeyboardHeight < MinKeyBoardHeight) {
							estimatedKeyboardHeight = MinKeyBoardHeight;
						}
					}
					if (estimatedKeyboardHeight != keyBoardHeight) {
						keyBoardHeight = estimatedKeyboardHeight;
						ViewGroup.LayoutParams params = fn_panel.getLayoutParams();

						if (defaultPanelHeight == 0) {
							defaultPanelHeight = params.height;
						}
						params.height = keyBoardHeight;
						fn_panel.setLayoutParams(params);
						fn_panel.setMinimumHeight(keyBoardHeight);
					}
					rootViewVisibleHeight = visibleHeightTmp;
					Log.d(TAG, "onGlobalLayout ddddddd##### 09");

				}

				// 显示高度变大，并且变大的差值大于200个像素点，说明此时键盘开始隐藏
				if (visibleHeightTmp - rootViewVisibleHeight > 200) {
					Log.d(TAG, "onGlobalLayout end 04 root=" + rootViewVisibleHeight + ", keyboard="
							+ keyBoardHeight + ",panel=" + fn_panel.getHeight() + ",visibleHeight="
							+ visibleHeightTmp);
					rootViewVisibleHeight = visibleHeightTmp;

				}
				if (sChatActivity != null)
					if ((oldRootViewVisibleHeight > 0)
							&& (oldRootViewVisibleHeight - rootViewVisibleHeight >= 0)
							&& ((oldRootViewVisibleHeight - rootViewVisibleHeight) < 200)) {
						if ((fn_panel.getVisibility() == View.VISIBLE)
								&& (emotionPanel.getVisibility() == View.GONE)
								&& (attachPanel.getVisibility() == View.GONE)) {

							Log.d(TAG, "onGlobalLayout ddddddd##### 05");

						}
					}
				Log.d(TAG, "onGlobalLayout end 06 root=" + rootViewVisibleHeight + ", keyboard="
						+ keyBoardHeight + ",panel=" + fn_panel.getHeight() + ",defaultheight="
						+ defaultPanelHeight + ", old=" + oldRootViewVisibleHeight);

			}
		});
		TimerTask testTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = TEST_TIMER_CHECK;
				_handler.sendMessage(msg);

			}
		};
		if (_timer != null) {
			_timer.cancel();
		}
		// Any earlier timer is cancelled first, so one timer at most feeds _handler. The daemon
		// flag keeps it from holding the process alive.
		_timer = new Timer(true);

		_timer.schedule(testTimerTask, 300, 300);

	}

	/**
	 * Toggles the emotion panel. Opening hides the keyboard and attach panel, forces text mode and
	 * highlights the button. Closing brings the keyboard back. The send/attach button then follows
	 * the input length.
	 */
	void onEmotionBtnClick() {
		if (_isEmotionBtnPressed == false) {
			chatting_mode_btn.setImageResource(ResourceHelper.getId(this,
					"R.drawable.sdo_chatting_setmode_voice_btn"));
			KeyBoardCancle();
			fn_panel.setVisibility(View.VISIBLE);
			attachPanel.setVisibility(View.GONE);
			voiceRecord.setVisibility(View.GONE);
			text_panel_ll.setVisibility(View.VISIBLE);
			emotionPanel.setVisibility(View.VISIBLE);
			emotionBtn.setBackgroundResource(ResourceHelper.getId(this,
					"R.drawable.sdo_chatting_setmode_biaoqing_btn_pressed"));
			_isChattingModeBtn = true;
			_isAttachBtnPressed = false;
		} else {
			emotionBtn.setBackgroundResource(ResourceHelper.getId(this,
					"R.drawable.sdo_chatting_setmode_biaoqing_btn_normal"));
			KeyBoardShow();
			emotionPanel.setVisibility(View.GONE);
			attachPanel.setVisibility(View.GONE);
		}
		if (editMessage.getText().length() == 0) {
			switchMsgMode(false);
		} else {
			switchMsgMode(true);
		}
		_isEmotionBtnPressed = !_isEmotionBtnPressed;
	}

	/**
	 * Switches between text input and voice recording. Since _isChattingModeBtn starts true, the
	 * first call enters voice mode; initialUI uses this for the two special peers. Voice mode
	 * hides fn_panel and the keyboard and clears both panel flags.
	 */
	void onChangeModeClick() {
		if (_isChattingModeBtn == false) {
			setOnBottomMode(true);
			fn_panel.setVisibility(View.VISIBLE);
			KeyBoardShow();
			text_panel_ll.setVisibility(View.VISIBLE);
			voiceRecord.setVisibility(View.GONE);
			chatting_mode_btn.setImageResource(ResourceHelper.getId(this,
					"R.drawable.sdo_chatting_setmode_voice_btn"));
			if (editMessage.getText().length() == 0) {

			} else {
				switchMsgMode(true);
			}
			emotionPanel.setVisibility(View.GONE);
			attachPanel.setVisibility(View.GONE);
		} else {
			KeyBoardCancle();
			fn_panel.setVisibility(View.GONE);
			emotionBtn.setBackgroundResource(ResourceHelper.getId(this,
					"R.drawable.sdo_chatting_setmode_biaoqing_btn_normal"));
			switchMsgMode(false);
			text_panel_ll.setVisibility(View.GONE);
			voiceRecord.setVisibility(View.VISIBLE);
			chatting_mode_btn.setImageResource(ResourceHelper.getId(this,
					"R.drawable.sdo_chatting_setmode_keyboard_btn"));
			_isEmotionBtnPressed = false;
			_isAttachBtnPressed = false;
		}
		_isChattingModeBtn = !_isChattingModeBtn;
	}

	/**
	 * the message screen editor
	 */
	public void setShowEdit() {
		// Looks the footer views up by id again instead of using the fields. Text mode only shows
		// the input and switches to the send button if there is text; it never switches back.
		ImageButton chatting_mode_btn = (ImageButton) findViewById(ResourceHelper.getId(this,
				"R.id.chatting_mode_btn"));
		Button voiceRecord = (Button) findViewById(ResourceHelper.getId(this, "R.id.voice_record_bt"));
		View text_panel_ll = findViewById(ResourceHelper.getId(this, "R.id.text_panel_ll"));
		text_panel_ll.setVisibility(View.VISIBLE);
		voiceRecord.setVisibility(View.GONE);
		chatting_mode_btn.setImageResource(ResourceHelper.getId(this,
				"R.drawable.sdo_chatting_setmode_voice_btn"));
		if (editMessage.getText().length() == 0) {

		} else {
			switchMsgMode(true);
		}
	}

	/**
	 * Closes both panels and the keyboard and shows the record button in place of the text footer.
	 * It changes none of the mode flags.
	 */
	public void setShowVoice() {
		hideEmotion();
		hideAttach();
		switchMsgMode(false);
		ImageButton chatting_mode_btn = (ImageButton) findViewById(ResourceHelper.getId(this,
				"R.id.chatting_mode_btn"));
		Button voiceRecord = (Button) findViewById(ResourceHelper.getId(this, "R.id.voice_record_bt"));
		View text_panel_ll = findViewById(ResourceHelper.getId(this, "R.id.text_panel_ll"));
		KeyBoardCancle();
		text_panel_ll.setVisibility(View.GONE);
		voiceRecord.setVisibility(View.VISIBLE);
		chatting_mode_btn.setImageResource(ResourceHelper.getId(this,
				"R.drawable.sdo_chatting_setmode_keyboard_btn"));
	}

	/**
	 * Updates the row for mi only if it is on screen. Playing starts the incoming or outgoing
	 * frame animation depending on isMine; stopped puts back the matching static icon.
	 */
	public void ModifiedVoiceAnimStatus(MessageInfo mi) {
		Log.d("ChatActivity", "ModifiedVoiceAnimStatus");
		ChatActivity activity = sChatActivity;
		if (activity == null) {
			return;
		}
		View view = activity.findViewByMessage(mi);
		if (view == null) {
			return;
		}
		MessageInfoViewHolder holder = (MessageInfoViewHolder) view.getTag();
		if (holder == null) {
			return;
		}
		ImageView voiceAnimView = holder.getVoiceAnimView();
		if (voiceAnimView == null) {
			return;
		}
		if (mi.getPlayStatus() == MessageInfo.VOICE_PLAYING) {
			voiceAnimView.setVisibility(View.VISIBLE);
			AnimationDrawable anim;
			if (holder.getData().isMine() == false) {
				anim = (AnimationDrawable) this.getResources().getDrawable(
						ResourceHelper.getId(this, "R.anim.sdo_voice_from_icon_anim"));
			} else {
				anim = (AnimationDrawable) this.getResources().getDrawable(
						ResourceHelper.getId(this, "R.anim.sdo_voice_to_icon_anim"));
			}
			voiceAnimView.setImageDrawable(anim);
			anim.start();

		} else if (mi.getPlayStatus() == MessageInfo.VOICE_STOP) {
			if (holder.getData().isMine() == false) {
				voiceAnimView.setImageDrawable(ChatActivity.sChatActivity.getResources().getDrawable(
						ResourceHelper.getId(this, "R.drawable.sdo_chatfrom_voice_playing")));// 收音频的图标
			} else {
				voiceAnimView
						.setImageDrawable(ChatActivity.sChatActivity
								.getResources()
								.getDrawable(
										ResourceHelper.getId(this, "R.drawable.sdo_chatto_voice_playing")));// 播放音频
			}
		}
	}

	/**
	 * Marks a visible voice row as read: it shows the duration and hides the status icon. The read
	 * flag on the entry itself is not changed here.
	 */
	public void ModifiedVoiceReadFlag(MessageInfo mi) {
		Log.d("ChatActivity", "ModifiedVoiceReadFlag");
		ChatActivity activity = sChatActivity;
		if (activity == null) {
			return;
		}
		View view = activity.findViewByMessage(mi);
		if (view == null) {
			return;
		}
		MessageInfoViewHolder holder = (MessageInfoViewHolder) view.getTag();
		if (holder == null) {
			return;
		}
		ImageView voiceAnimView = holder.getVoiceAnimView();
		if (voiceAnimView == null) {
			return;
		}
		TextView voiceLong = holder.getVoiceLong();
		if (voiceLong != null) {
			voiceLong.setVisibility(View.VISIBLE);
		}
		ImageView statusView = holder.getStatusView();
		if (statusView != null) {
			statusView.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the play status on each entry equal to mi, then updates the visible row. A null mi,
	 * as when nothing was playing, is ignored.
	 */
	public void ModifiedVoiceStatus(MessageInfo mi, int playStatus) {
		if ((messageList == null) || (mi == null)) {
			return;
		}
		Log.d("ChatActivity", "ModifiedVoiceStatus msg=" + mi.getItemGuid() + ", status="
				+ playStatus);
		for (int index = 0; index < messageList.size(); index++) {
			if (messageList.get(index).equals(mi)) {
				messageList.get(index).setPlayStatus(playStatus);
			}
		}
		ModifiedVoiceReadFlag(mi);
		ModifiedVoiceAnimStatus(mi);
	}

	/**
	 * Stores the click flag and extraInfo on the matching entries and redraws the visible text.
	 * With clickFlag 1, setNoSpannalbel gets isEmotion (false), so links stay active; any other
	 * value passes true.
	 */
	public void ModifiedClickFlag(MessageInfo mi, String extraInfo, int clickFlag) {
		if ((messageList == null) || (mi == null)) {
			return;
		}
		Log.d("ChatActivity", "ModifiedVoiceStatus msg=" + mi.getTalkId() + ",extraInfo="
				+ extraInfo + ", clickFlag=" + clickFlag);
		boolean isEmotion = false;
		for (int index = 0; index < messageList.size(); index++) {
			if (messageList.get(index).equals(mi)) {
				messageList.get(index).setClickFlag(clickFlag);
				messageList.get(index).setExternMsg(extraInfo);

				Log.d("ChatActivity", "ModifiedClickFlag msg=" + mi.getTalkId());
			}
		}

		View view = findViewByMessage(mi);
		if (view == null) {
			return;
		}
		Log.d("ChatActivity", "ModifiedClickFlag 01 msg=" + mi.getTalkId());
		MessageInfoViewHolder holder = (MessageInfoViewHolder) view.getTag();
		if (holder == null) {
			return;
		}
		Log.d("ChatActivity", "ModifiedClickFlag 02 msg=" + mi.getTalkId());
		SpannableTextView newSpanTextView = (SpannableTextView) holder.getTxtMessage();
		if (newSpanTextView == null) {
			return;
		}
		Log.d("ChatActivity", "ModifiedClickFlag 03 msg=" + mi.getTalkId());
		newSpanTextView.setNoSpannalbel((clickFlag != 1) ? true : isEmotion);
		newSpanTextView.setText(Html.fromHtml(mi.getMessage()));
		messageAdapter.notifyDataSetChanged();
	}

	/**
	 * Walks voice entries in list order. It skips until mi is reached, then collects every voice
	 * whose file is missing. Example: A(missing), B=mi(missing), C(on disk), D(missing) gives [B,
	 * D]. If mi's own file exists, nothing is collected and null is returned.
	 */
	private ArrayList<MessageInfo> getVoiceListFrom(MessageInfo mi) {
		ArrayList<MessageInfo> voiceList = new ArrayList<MessageInfo>();
		boolean found = false;
		for (MessageInfo tmpMi : messageList) {
			if (tmpMi.getMsgType() != MessageInfo.MSG_VOICE_NEW) {
				continue;
			}
			boolean exists = new File(tmpMi.getMediaFilePath()).exists();
			// collect the not yet downloaded voices starting at the given message
			if ((!tmpMi.equals(mi) && !found) || exists) {
				continue;
			}
			voiceList.add(tmpMi);
			found = true;
		}
		return (voiceList.size() <= 0) ? null : voiceList;
	}

	/**
	 * Moves the collected voices to the front of the download queue without duplicates, so the
	 * tapped voice downloads first.
	 */
	private void DealVoiceList(MessageInfo mi) {
		ArrayList<MessageInfo> voiceList = getVoiceListFrom(mi);
		_voiceDownloadList.removeAll(voiceList);
		_voiceDownloadList.addAll(0, voiceList);
	}

	/**
	 * Marks mi as need-play, so doDownloadVoiceFile plays it once its download completes.
	 */
	private void PlayAutoDownloadVoiceFile(MessageInfo mi) {
		Log.d("ChatActivity", "PlayAutoDownloadVoiceFile, guid =" + mi.getItemGuid());
		mi.setNeedPlay(MessageInfo.VOICE_NEEDPLAY);
		try {
			DealVoiceList(mi);
			doDownloadVoiceFile();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Plays a voice file unless the item popup is showing. If the recorded path is missing, the
	 * media path keyed by mediaId is tried, then the one keyed by item guid. With no file found it
	 * returns silently. The status returned by startPlaying is stored, and completion chains into
	 * startPlayingNext.
	 */
	private void doPayVoiceMsg(MessageInfo msgInfo) {
		VoicePlayMediaPlayer.CompletionCallback completionCallback = new VoicePlayMediaPlayer.CompletionCallback() {

			WeakReference<Activity> _activity = new WeakReference<Activity>(sChatActivity);

			@Override
			public void onCompletion(MessageInfo mi) {
				if (_activity.get() == null) {
					Log.w("ChatActivity", "voice onCompletion weak");
					return;
				}
				Log.d("ChatActivity", "doPayVoiceMsg onCompletion ");
				try {
					ModifiedVoiceStatus(mi, MessageInfo.VOICE_STOP);
					startPlayingNext(mi);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onStop(MessageInfo mi) {
				if (_activity.get() == null) {
					Log.w("ChatActivity", "voice onStop weak");
					return;
				}
				Log.d("ChatActivity", "doPayVoiceMsg onStop ");
				try {
					sChatActivity.ModifiedVoiceStatus(mi, MessageInfo.VOICE_STOP);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		try {
			if (getItemOpt().isShowing()) {
				return;
			}
			Log.d("ChatActivity", "doPayVoiceMsg mediapath=" + msgInfo.getMediaFilePath()
					+ ", fileexist=" + MediaUtils.fileExist(msgInfo.getMediaFilePath()));
			if (!MediaUtils.fileExist(msgInfo.getMediaFilePath())) {
				if (MediaUtils.fileExist(MediaUtils.getMediaPath(msgInfo.getMediaId()))) {
					msgInfo.setMediaFilePath(MediaUtils.getMediaPath(msgInfo.getMediaId()));
				} else if (MediaUtils.fileExist(MediaUtils.getMediaPath(msgInfo.getItemGuid()))) {
					msgInfo.setMediaFilePath(MediaUtils.getMediaPath(msgInfo.getItemGuid()));
				}
			}
			if (!MediaUtils.fileExist(msgInfo.getMediaFilePath())) {
				return;
			}
			ModifiedVoiceStatus(msgInfo, VoicePlayMediaPlayer.startPlaying(msgInfo, completionCallback));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles the head of the download queue and removes it right after starting. A media id whose
	 * file is missing and whose path is an http URL is downloaded on a new thread. Otherwise the
	 * file is played through doPayVoiceMsg, which checks that it exists. A successful download
	 * plays the file if marked and starts the next one; a failure stops the chain until the next
	 * call.
	 */
	void doDownloadVoiceFile() {
		if (_voiceDownloadList.size() == 0) {
			return;
		}
		Log.d("ChatActivity", "doDownloadVoiceFile auto=" + _isVocieAutoDownload);
		final MessageInfo msgInfo = _voiceDownloadList.get(0);
		new VoicePlayMediaPlayer.CompletionCallback() {

			WeakReference<Activity> _activity = new WeakReference<Activity>(sChatActivity);

			@Override
			public void onCompletion(MessageInfo mi) {
				if (_activity.get() == null) {
					Log.w("ChatActivity", "voice onCompletion weak");
					return;
				}
				try {
					ModifiedVoiceStatus(mi, MessageInfo.VOICE_STOP);
					startPlayingNext(mi);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onStop(MessageInfo mi) {
				try {
					if (_activity.get() == null) {
						Log.w("ChatActivity", "voice onStop weak");
						return;
					}
					sChatActivity.ModifiedVoiceStatus(mi, MessageInfo.VOICE_STOP);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		final DownloadFile.IDownloadProgress downloadProgress = new DownloadFile.IDownloadProgress() {

			WeakReference<Activity> _activity = new WeakReference<Activity>(sChatActivity);

			@Override
			public void downloadProgress(int progress) {
				Log.d("ChatActivity", "doDownloadVoiceFile downloadProgress mediaId="
						+ msgInfo.getMediaId() + ",progress=" + progress);
			}

			@Override
			public void downloadSuccess() {
				try {
					if (_activity.get() == null) {
						Log.w("ChatActivity", "voice onSuccess weak");
						return;
					}
					Log.w("ChatActivity", "doDownloadVoiceFile downloadSuccess msginfo="
							+ msgInfo.getMediaFilePath());
					if (msgInfo.getNeedPlay() == MessageInfo.VOICE_NEEDPLAY) {
						doPayVoiceMsg(msgInfo);
					}
					doDownloadVoiceFile();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void downloadFailure() {
				if (_activity.get() == null) {
					Log.w("ChatActivity", "voice onSuccess weak");
					return;
				}
				Log.w("ChatActivity", "doDownloadVoiceFile downloadFailure msginfo="
						+ msgInfo.getMediaFilePath());
			}
		};
		if (msgInfo.getMediaId() != null) {
			Log.d("ChatActivity", "doDownloadVoiceFile path=" + msgInfo.getMediaFilePath()
					+ ", mediaId=" + msgInfo.getMediaId() + ", savepath="
					+ MediaUtils.getMediaPath(msgInfo.getMediaId()));
			if (!MediaUtils.checkMediaExist(msgInfo.getMediaId(), msgInfo.getMsgType())
					&& msgInfo.getMediaFilePath().startsWith("http")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Log.d("ChatActivity", "doDownloadVoiceFile start");
						DownloadBean bean = new DownloadBean(msgInfo.getMediaId(),
								msgInfo.getMediaFilePath(),
								MediaUtils.getMediaPath(msgInfo.getMediaId()));
						DownloadFile downloadFile = new DownloadFile(bean);
						downloadFile.setProgressOutput(downloadProgress);
						downloadFile.start();
					}
				}).start();
			} else {
				doPayVoiceMsg(msgInfo);
			}
		} else {
			Log.w("ChatActivity", "doDownloadVoiceFile error mid = null.");
		}
		_voiceDownloadList.remove(0);
	}

	/**
	 * Plays a voice whose file may be remote. In auto mode the queued path is used. Otherwise one
	 * download is started, or the local file is played right away; a failed download shows an
	 * error box.
	 */
	public void PlayNetworkVoiceFile(final MessageInfo msgInfo) {
		Log.d("ChatActivity", "PlayNetworkVoiceFile, guid =" + msgInfo.getItemGuid() + " auto="
				+ _isVocieAutoDownload);
		if (_isVocieAutoDownload == 1) {
			PlayAutoDownloadVoiceFile(msgInfo);
			return;
		}
		final DownloadFile.IDownloadProgress downloadProgress = new DownloadFile.IDownloadProgress() {

			WeakReference<Activity> _activity = new WeakReference<Activity>(sChatActivity);

			@Override
			public void downloadSuccess() {
				doPayVoiceMsg(msgInfo);
			}

			@Override
			public void downloadFailure() {
				Log.d("ChatActivity", "PlayNetworkVoiceFile downloadFailure mediaId="
						+ msgInfo.getMediaId());
				MessageBox.show(ChatActivity.sChatActivity, "", -1, "下载语音文件失败.");
			}

			@Override
			public void downloadProgress(int progress) {
			}
		};
		if (msgInfo.getMediaId() != null) {
			Log.d("ChatActivity", "PlayNetworkVoiceFile path=" + msgInfo.getMediaFilePath()
					+ ", mediaId=" + msgInfo.getMediaId() + ", savepath="
					+ MediaUtils.getMediaPath(msgInfo.getMediaId()));
			if (!MediaUtils.checkMediaExist(msgInfo.getMediaId(), msgInfo.getMsgType())
					&& msgInfo.getMediaFilePath().startsWith("http")) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Log.d("ChatActivity", "PlayNetworkVoiceFile start");
						DownloadBean bean = new DownloadBean(msgInfo.getMediaId(),
								msgInfo.getMediaFilePath(),
								MediaUtils.getMediaPath(msgInfo.getMediaId()));
						DownloadFile downloadFile = new DownloadFile(bean);
						downloadFile.setProgressOutput(downloadProgress);
						downloadFile.start();
					}
				}).start();
			} else {
				doPayVoiceMsg(msgInfo);
			}
		} else {
			Log.w("ChatActivity", "PlayNetworkVoiceFile error mid = null.");
		}
	}

	/**
	 * Starting after the last entry equal to mi, finds the first voice from the other side that is
	 * still unread. That voice is played, or fetched if it is not on disk, and marked read locally
	 * and in storage. Its completion callback calls this again, so unread voices play one after
	 * another. Example: after A, [A, text, C(peer, unread)] plays C.
	 */
	public void startPlayingNext(MessageInfo mi) {
		Log.d("ChatActivity", "startPlayingNext");
		int next = -1;
		for (int index = 0; index < messageList.size(); index++) {
			if (messageList.get(index).equals(mi)) {
				next = index + 1;
			}
		}
		// next stays -1 when mi is not in the list, and equals the size when mi is last; both mean
		// there is nothing to play.
		if ((next <= 0) || (next >= messageList.size())) {
			return;
		}
		for (; next < messageList.size(); next++) {
			MessageInfo nextMi = messageList.get(next);
			VoicePlayMediaPlayer.CompletionCallback completionCallback = new VoicePlayMediaPlayer.CompletionCallback() {
				@Override
				public void onCompletion(MessageInfo info) {
					ModifiedVoiceStatus(info, MessageInfo.VOICE_STOP);
					if (sChatActivity != null) {
						startPlayingNext(info);
					}
				}

				@Override
				public void onStop(MessageInfo info) {
					sChatActivity.ModifiedVoiceStatus(info, MessageInfo.VOICE_STOP);
				}
			};
			// play the next unread voice message from the other side
			if ((nextMi.getMsgType() == MessageInfo.MSG_VOICE_NEW) && !nextMi.isMine() && nextMi.isUnread()) {
				if (new File(nextMi.getMediaFilePath()).exists()) {
					ModifiedVoiceStatus(nextMi,
							VoicePlayMediaPlayer.startPlaying(nextMi, completionCallback));
				} else {
					PlayNetworkVoiceFile(nextMi);
				}
				nextMi.setReadFlag(MessageInfo.MSG_READ_FLAG);
				IChatRoomCallback readFlagCallback = new IChatRoomCallback() {
					@Override
					public void onFail(int retCode, String message, Bundle data) {
						Log.d("ChatActivity", "onFail code=" + retCode + ",msg=" + message);
					}

					@Override
					public void onSuccess(Bundle data) {
					}
				};
				Chat.setAudioReadFlag(getApplicationContext(), new CallbackHelper(
						getApplicationContext(), readFlagCallback, false).newAudioReadFlagCallback(),
						nextMi.getUserId(), nextMi.getTalkId());
				return;
			}
		}
	}

	/**
	 * Reports a click on an HTML message. On success the talk's extraInfo click flag is set to 1,
	 * the visible row is redrawn and the new extraInfo is stored.
	 */
	public void htmlClickReport(final String talkId, String to, String url) {
		IChatRoomCallback reportCallback = new IChatRoomCallback() {
			@Override
			public void onSuccess(Bundle data) {
				Log.d("ChatActivity", "htmlClickReport onSuccess");
				try {
					MessageInfo mi = MessageInfoUtil.FindMessageInfoByTalkId(messageList, talkId);
					if (mi != null) {
						Log.d("ChatActivity", "htmlClickReport onSuccess extraInfo="
								+ mi.getExternMsg());
						mi.setExternMsg(MessageInfoUtil.updateExtraInfo(mi.getExternMsg(), 1));
						ModifiedClickFlag(mi, mi.getExternMsg(), 1);
						Log.d("ChatActivity", "htmlClickReport onSuccess 01 extraInfo="
								+ mi.getExternMsg());
						Chat.updateExtraInfo(getApplicationContext(), null, talkId,
								mi.getExternMsg());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {
				Log.d("ChatActivity", "htmlClickReport onFail");
			}
		};
		Chat.htmlClickReport(getApplicationContext(), new CallbackHelper(getApplicationContext(),
				reportCallback).newHtmlClickReportCallback(), to, url);
	}

	/**
	 * Searches only the rows attached to the ListView, so an entry scrolled off screen gives null.
	 */
	public View findViewByMessage(MessageInfo mi) {
		if (listMessage == null) {
			Log.d("ChatActivity", "findViewByMessage listMessage is null");
		}
		for (int i = 0; i < listMessage.getChildCount(); i++) {
			View ch = listMessage.getChildAt(i);
			MessageInfoViewHolder holder = (MessageInfoViewHolder) ch.getTag();
			if ((holder != null) && holder.getData().equals(mi)) {
				return ch;
			}
		}
		return null;
	}

	/**
	 * Returns InputMethodManager.isActive(), which tells whether a view in this window is active
	 * for input, not whether the keyboard is on screen.
	 */
	public boolean isShow() {
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (im != null) {
			return im.isActive();
		}
		return false;
	}

	/**
	 * Only handles RESULT_CANCELED with data. Quitting the room closes this screen with
	 * needRefresh true. Any other operation reloads the first page when the result asks for a
	 * refresh.
	 */
	void onRoomSettingResult(int resultCode, Intent data) {
		if ((resultCode == RESULT_CANCELED) && (data != null)) {
			int operation = data.getIntExtra("operation", 0);
			if (operation == RoomSettingsActivity.SETTING_ID_QUIT_ROOM) {
				needRefresh = true;
				onCloseClick();
			} else {
				boolean refresh = data.getBooleanExtra("needRefresh", false);
				if (refresh) {
					needRefresh = true;
					refreshUI(0, showPageSize);
				}
			}
		}
	}

	public void initMediaRecorderOpt() {
		mediaRecorderOpt = new MediaRecorderUtil(this);
	}

	/**
	 * Builds the long-press popup. Copy works on text messages only. The private-chat entry opens
	 * a new ChatActivity for the sender, but only for another user's message in a room. Making it
	 * non-focusable leaves touches with the activity, so onTouchEvent and the list touch listener
	 * can dismiss it.
	 */
	public void initPopWindow() {
		View popupWindow_view = LayoutInflater.from(ChatActivity.this).inflate(
				ResourceHelper.getId(this, "R.layout.sdo_popu_menu"), null);
		if (popupWindow_view != null) {
			TextView copyTxt = (TextView) popupWindow_view.findViewById(ResourceHelper.getId(this,
					"R.id.copy_text"));
			copyTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedMessage == null) {
						return;
					}
					if (selectedMessage.getMsgType() == MessageInfo.MSG_TEXT) {
						ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cm.setText(selectedMessage.getMessage());
					}
					itemOpt.dismiss();
				}
			});
			TextView siliaoTxt = (TextView) popupWindow_view.findViewById(ResourceHelper.getId(
					this, "R.id.siliao_text"));
			siliaoTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedMessage == null) {
						return;
					}
					if ((!selectedMessage.isMine()) && (sChatActivity.getChatKind() == CHAT_IN_ROOM)) {
						Intent intent = new Intent(ChatActivity.sChatActivity, ChatActivity.class);

						intent.putExtra("userName", selectedMessage.getUserId());
						ChatActivity.sChatActivity.startActivity(intent);
					}
					itemOpt.dismiss();
				}
			});
			itemOpt = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			itemOpt.setFocusable(false);
			itemOpt.setContentView(popupWindow_view);
			itemOpt.setOutsideTouchable(true);
		}
	}

	/**
	 * Resource ids are resolved by name on each click, so they cannot be switch cases; each branch
	 * is tested in turn.
	 */
	@Override
	public void onClick(View v) {
		int sdo_chatting_send_btn = ResourceHelper.getId(this, "R.id.chatting_send_btn");
		int sdo_chatting_mode_btn = ResourceHelper.getId(this, "R.id.chatting_mode_btn");
		int sdo_chatting_smiley_btn = ResourceHelper.getId(this, "R.id.chatting_smiley_btn");
		int sdo_chatting_attach_btn = ResourceHelper.getId(this, "R.id.chatting_attach_btn");
		int sdo_chatting_attach_photo = ResourceHelper.getId(this,
				"R.id.chatting_content_attach_photo");
		int sdo_chatting_attach_pic = ResourceHelper
				.getId(this, "R.id.chatting_content_attach_pic");

		int sdo_btn_web_clear = ResourceHelper.getId(this, "R.id.btn_web_clear");

		if (v.getId() == sdo_chatting_send_btn) {
			onSendClick();
		}
		if (v.getId() == sdo_chatting_mode_btn) {
			onChangeModeClick();
		}
		if (v.getId() == sdo_chatting_smiley_btn) {
			onEmotionBtnClick();
		}
		if (v.getId() == sdo_chatting_attach_btn) {
			onAttachBtnClick();
		}

		// The camera is opened only if a default photo file path can be made; otherwise a storage
		// error box is shown.
		if (v.getId() == sdo_chatting_attach_photo) {
			String fileName = FileOperate.getDefaultCamaraPhotoFile();
			if (StringUtil.isNullOrEmpty(fileName)) {
				MessageBox.show(ChatActivity.this, "", "读取存储卡错误");
				return;
			} else {
				ImageSelecter.imageFromPhoto(this);
				hideAttach();
			}
		}
		if (v.getId() == sdo_chatting_attach_pic) {
			// Opens the multi-image picker with a limit of 9 images.
			ImageSelecter.multiImageFromLocal(this, 9);
			hideAttach();
		}

		// Clearing the topic hides the header and stores an empty topic URL with height 0 for the
		// peer, so ShowTopicInfo shows nothing on the next query.
		if (v.getId() == sdo_btn_web_clear) {
			headView.setVisibility(View.GONE);
			String useridtmp = UserUtils.parseUserId(userInfo);
			Chat.setTopicInfo(getApplicationContext(), null, useridtmp, "", 0);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sChatActivity == null) {
			Log.e("ChatActivity", "onActivityResult sChatActivity is null. 1");
		}
		Log.d("ChatActivity", "onActivityResult sChatActivity is requestCode=" + requestCode
				+ ",resultCode=" + resultCode);
		switch (requestCode) {
		case ROOM_SETTING_REQUEST_CODE:
			onRoomSettingResult(resultCode, data);
			break;
		// A camera photo is resized and its rotation handled in place before sending. A failure
		// during that step sends nothing.
		case ImageSelecter.REQUEST_CODE_PHOTO:// photo taken with the camera
			if (resultCode == Activity.RESULT_OK) {
				String fileName = "";
				try {
					fileName = ImageSelecter.getPhotoImagePath();
					if (new File(fileName).exists()) {
						BitmapUtil.resizeAndSolveRotate(fileName);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("ChatActivity", "onActivityResult ROOM_CAMR_PIC_CODE e file path="
							+ fileName);
					return;
				}
				Log.d("ChatActivity", "onActivityResult ROOM_CAMR_PIC_CODE file path=" + fileName);
				sendImageMessage(fileName);
			}
			break;

		case ImageSelecter.REQUEST_CODE_MULTI_LOCAL:// images picked from local storage
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					Log.e("ChatActivity", "onActivityResult data == null");
					break;
				}
				String fileName[] = data
						.getStringArrayExtra(ImageSelectorFragment.RETURN_IMAGE_ARRAY_KEY);
				if (fileName != null) {
					Log.d("ChatActivity", "onActivityResult MULTI_PIC_FROM_LOCAL image Len="
							+ fileName.length);
				} else {
					Log.e("ChatActivity", "onActivityResult MULTI_PIC_FROM_LOCAL image is null");
				}
				Log.d("ChatActivity", "onActivityResult 01");
				// Each non-empty path gets its own CompressImageTask, run on the thread pool from
				// Honeycomb up, so several images can be compressed at once.
				for (int i = 0; (fileName != null) && (i < fileName.length); i++) {
					Log.d("ChatActivity", "onActivityResult MULTI_PIC_FROM_LOCAL file path="
							+ fileName[i]);
					if (fileName[i].length() > 0) {
						CompressImageTask task = new CompressImageTask();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileName[i]);
						} else {
							task.execute(fileName[i]);
						}
					}
				}
				Log.d("ChatActivity", "onActivityResult 02");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The timer goes first, so no tick reaches _handler while the activity is torn down. Any
	 * playing voice is stopped, the handler is notified, and the static current instance falls
	 * back to the other open chat or null. A private chat also drops its list and adapter, ends
	 * the talk, clears unread and refreshes the lobby pages. The receiver is removed last.
	 */
	@Override
	public void onDestroy() {
		Log.d("ChatActivity", "onDestroy");
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
		ModifiedVoiceStatus(VoicePlayMediaPlayer.getMessageInfo(), VoicePlayMediaPlayer.stopPlaying());
		if (messageHandler != null) {
			Message message = new Message();
			message.arg1 = MSG_ON_DESDROY;
			message.obj = (userInfo != null) ? new String(userInfo) : null;
			messageHandler.sendMessage(message);
		}
		if (chatKind == CHAT_IN_ROOM) {
			sLobbyChatActivity = null;
			if (sPrivateChatActivity != null) {
				sChatActivity = sPrivateChatActivity;
			} else {
				Log.d("ChatActivity", "sChatActivity = null pos=1");
				sChatActivity = null;
			}
			if ((LobbyActivity.sLobbyActivityAllInfo != null) && (roomInfo != null)) {
				LobbyActivity.sLobbyActivityAllInfo.clearRoomUnread(roomInfo.getChatId());
			}
		} else if (chatKind == CHAT_IN_USER) {
			sPrivateChatActivity = null;
			if (sLobbyChatActivity != null) {
				Log.d("ChatActivity", "sChatActivity = sLobbyChatActivity pos=1");
				sChatActivity = sLobbyChatActivity;
			} else {
				Log.d("ChatActivity", "sChatActivity = null pos=2");
				sChatActivity = null;
			}
			// With these nulled, late send callbacks fall back to sChatActivity.messageList.
			messageAdapter = null;
			messageList = null;
			Chat.postTalk(getApplicationContext(), null, userInfo, _topicInfo.topicurl,
			null);
			Log.d("ChatActivity", "onDestroy clearprivatechatunread userinfo=" + userInfo);
			Chat.clearPrivateChatUnreadFlag(getApplicationContext(), null, userInfo);
		}

		if (chatKind == CHAT_IN_ROOM) {
			if (LobbyActivity.sLobbyActivityMyRoom != null) {
				LobbyActivity.sLobbyActivityMyRoom.refreshUI(false);
			}
		} else if (chatKind == CHAT_IN_USER) {
			if (LobbyActivity.sLobbyActivityMyOwn != null) {
				LobbyActivity.sLobbyActivityMyOwn.refreshUI(false);
			}
		}
		if (LobbyActivity.sLobbyActivityAllInfo != null) {
			LobbyActivity.sLobbyActivityAllInfo.refreshUI(false);
		}
		Chat.removeInnerTalkReceiver(this);
		super.onDestroy();
	}

	/**
	 * Called by Chat for each incoming talk. Private chats drop talks whose sender id differs from
	 * the peer's, and rooms drop talks for other chat ids. Accepted talks are added on the UI
	 * thread through runOnUiThread, since list and views are only touched there. The topic is
	 * queried again for any talk that passes the sender filter.
	 */
	@Override
	public void talkReceived(final String talkId, final String from, final String chatId,
			final int messageType, final String message, final String createTime,
			final Bundle bundle) {
		Log.d("ChatActivity", "talkReceived talkid=" + talkId + ",from=" + from + ", chatid"
				+ chatId + ", type=" + messageType + ", message=" + message + ",createTime"
				+ createTime + ", userinfo=" + userInfo);
		if (sChatActivity == null) {
			Log.e("ChatActivity", "talkReceived ");
			return;
		}
		if ((userInfo != null) && ((userInfo.length() == 0) || (!UserUtils.parseUserId(userInfo).equals(UserUtils.parseUserId(from))))) {
			Log.e("ChatActivity", "talkReceived 01");
			return;
		}
		QueryAndShowTopicInfo();
		if (roomInfo != null) {

			if ((chatId != null) && (chatId.equals(roomInfo.getChatId()))) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AddMessageOnly(talkId, from, chatId, messageType, message, createTime,
								bundle);
						UpdateList();
					}
				});
			}
		} else {
			if (StringUtil.isNullOrEmpty(userInfo) == true) {

			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AddMessageOnly(talkId, from, chatId, messageType, message, createTime,
								bundle);
						UpdateList();
					}
				});
			}
		}
	}

	public void setSelectMessage(MessageInfo msg) {
		selectedMessage = msg;
	}

	/**
	 * Shows copy and delete for plain text. For other types and big emotions a delete-only layout
	 * is used. Copy puts the message, encoded by the input's encodeString, on the clipboard.
	 * Delete removes the talk from storage, then the first list entry whose talk id matches. The
	 * position arguments are not used.
	 */
	public void showItemOpt(View view, int left, int top, int windowHeight) {
		if (itemOpt.isShowing()) {
			itemOpt.dismiss();
		}
		if (selectedMessage == null) {
			return;
		}
		int layout_id = ResourceHelper.getId(this, "R.layout.sdo_window_msg_option");
		if ((selectedMessage.getMsgType() != MessageInfo.MSG_TEXT) || (EmotionInfoContainer.IsBigEmotion(selectedMessage.getMessage()) == true)) {
			layout_id = ResourceHelper.getId(this, "R.layout.sdo_window_msg_option_onlydelete");
		}
		Log.d("ChatActivity", "3 id=" + layout_id + ", type=" + selectedMessage.getMsgType());

		OptionDialog
				.build(this, layout_id)
				.onClickListener(ResourceHelper.getId(this, "R.id.sdo_msg_copy"),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								L.d("ChatActivity", "onClick msg copy begin");
								if (selectedMessage == null) {
									return;
								}
								L.d("ChatActivity", "msg copy msg=" + selectedMessage.getMessage()
										+ ", msgtype=" + selectedMessage.getMsgType());
								if (selectedMessage.getMsgType() == MessageInfo.MSG_TEXT) {
									ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
									final String copyStr = editMessage
											.encodeString(selectedMessage.getMessage());
									Log.d("ChatActivity", "showItemOpt copyStr=" + copyStr);
									cm.setText(copyStr);
								}
							}
						})
				.onClickListener(ResourceHelper.getId(this, "R.id.sdo_msg_delete"),
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								L.d("ChatActivity", "onClick msg delete begin");
								if (selectedMessage == null) {
									return;
								}
								L.d("ChatActivity", "msg delete msg=" + selectedMessage.getMessage()
										+ ", msgtype=" + selectedMessage.getMsgType());
								Chat.deleteTalk(sChatActivity, null, selectedMessage.getTalkId());
								for (int i = 0; i < messageList.size(); i++) {
									String talkId1 = selectedMessage.getTalkId();
									String talkId2 = messageList.get(i).getTalkId();
									if (talkId1 == talkId2) {
										L.d("ChatActivity", "find msg delete msg="
												+ selectedMessage.getMessage());
										messageList.remove(i);
										messageAdapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}).show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((itemOpt != null) && (itemOpt.isShowing())) {
			itemOpt.dismiss();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Puts the record button back to its idle text, color and background after a recording ends.
	 */
	public void onFinishSendVoiceMessage() {
		voiceRecord.setText(ResourceHelper.getId(this, "R.string.sdo_chatfooter_presstorcd"));
		ColorStateList colorList = getResources().getColorStateList(
				ResourceHelper.getId(this, "R.color.sdo_txt12_black30_2"));
		voiceRecord.setTextColor(colorList);
		voiceRecord.setBackgroundResource(ResourceHelper.getId(this,
				"R.drawable.sdo_footer_chat_voice_btn_nor"));

	}

	public void onStartRecordVoiceMessage() {
		voiceRecord.setText(ResourceHelper.getId(this, "R.string.sdo_chatfooter_releasetorcd"));
		ColorStateList colorList = getResources().getColorStateList(
				ResourceHelper.getId(this, "R.color.sdo_txt13_white34"));
		voiceRecord.setTextColor(colorList);
		voiceRecord.setBackgroundResource(ResourceHelper.getId(this,
				"R.drawable.sdo_footer_chat_voice_btn_pressed"));
	}

	/**
	 * Waits one second on a worker thread, then posts to the given Handler. The Handler runs its
	 * code on the thread it was created on, the UI thread in onRefresh. The message payload is not
	 * read.
	 */
	private void getNewString(final Handler objCallOnRefresh) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					Thread.interrupted();
					e.printStackTrace();
				}
				objCallOnRefresh.obtainMessage(0, "New Text " + System.currentTimeMillis())
						.sendToTarget();
			}
		}).start();
	}

	/**
	 * A panel left open while away is hidden and its click handler runs again, so flags, keyboard
	 * and footer get back in step with the toggle state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ChatActivity", "onResume");
		Log.d("ChatActivity", "text_panel_ll=" + attachPanel.getVisibility() + ", emotionPanel="
				+ emotionPanel.getVisibility());
		if ((attachPanel != null) && (attachPanel.getVisibility() == View.VISIBLE)) {
			Log.d("ChatActivity", "onResume kill focuse 03");
			attachPanel.setVisibility(View.GONE);
			onAttachBtnClick();
		} else if ((emotionPanel != null) && (emotionPanel.getVisibility() == View.VISIBLE)) {
			Log.d("ChatActivity", "onResume kill focuse 02");
			emotionPanel.setVisibility(View.GONE);
			onEmotionBtnClick();
		}
	}

	/**
	 * Splitting on '#' counts emotion markers. More than 12 pieces means the limit is reached.
	 * Example: "a#b#c" splits into 3 pieces. Trailing empty pieces are dropped by String.split.
	 */
	public boolean checkEmotionMax() {
		String[] str = editMessage.getText().toString().split("#");
		if (str.length > 12) {
			return false;
		}
		return true;
	}

	/**
	 * Needs editMessage bound, since its window token is used. Also sets the input underline to
	 * the idle style.
	 */
	public void KeyBoardCancle() {
		if (this.getWindow().peekDecorView() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.editMessage.getWindowToken(), 0);
			editMessage.setBackgroundResource(ResourceHelper.getId(this,
					"R.drawable.sdo_input_line_normal"));
		}
	}

	/**
	 * Focuses the input before asking for the keyboard; showSoftInput expects the target view to
	 * have focus.
	 */
	public void KeyBoardShow() {
		Log.d("ChatActivity", "KeyBoardShow");
		if (editMessage == null) {
			return;
		}
		editMessage.setFocusable(true);
		editMessage.setFocusableInTouchMode(true);
		editMessage.requestFocus();
		if (this.getWindow().peekDecorView() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editMessage, 0);
			editMessage.setBackgroundResource(ResourceHelper.getId(this,
					"R.drawable.sdo_input_line_on"));
		}
	}

	/**
	 * Also resets the emotion button and turns off forced scrolling; fn_panel itself stays as it
	 * is.
	 */
	public void hideEmotion() {
		if (emotionPanel.getVisibility() == View.VISIBLE) {
			emotionPanel.setVisibility(View.GONE);
		}
		emotionBtn.setBackgroundResource(ResourceHelper.getId(this,
				"R.drawable.sdo_chatting_setmode_biaoqing_btn_normal"));
		setOnBottomMode(false);
	}

	/**
	 * Hides the attach panel together with its fn_panel container and turns off forced scrolling.
	 */
	public void hideAttach() {
		if (attachPanel.getVisibility() == View.VISIBLE) {
			attachPanel.setVisibility(View.GONE);
		}
		setOnBottomMode(false);
		fn_panel.setVisibility(View.GONE);
	}

	/**
	 * Switches to text mode with the keyboard down, then shows the emotion panel with its button
	 * highlighted.
	 */
	public void showEmotion() {
		KeyBoardCancle();
		setShowEdit();
		if (emotionPanel.getVisibility() == View.GONE) {
			emotionPanel.setVisibility(View.VISIBLE);
		}
		emotionBtn.setBackgroundResource(ResourceHelper.getId(this,
				"R.drawable.sdo_chatting_setmode_biaoqing_btn_pressed"));
		setOnBottomMode(true);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Shows exactly one of the attach and send buttons. The visibility checks skip the change when
	 * the wanted button is already visible.
	 */
	public void switchMsgMode(boolean ifSendMode) {
		if (ifSendMode == true) {
			if (sendMsgBtn.getVisibility() == View.GONE) {
				attachBtn.setVisibility(View.GONE);
				sendMsgBtn.setVisibility(View.VISIBLE);
			}
		} else {
			if (attachBtn.getVisibility() == View.GONE) {
				attachBtn.setVisibility(View.VISIBLE);
				sendMsgBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Created on the UI thread when the activity is constructed, so timer ticks are handled there.
	 * After three quiet ticks, a visible height within 0–199 px below the startup height counts as
	 * "keyboard down". If fn_panel is still visible with neither panel open, the empty area is
	 * hidden and the panel flags cleared. Example: startup 1920, current 1920 gives 0 and
	 * qualifies.
	 */
	private Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TEST_TIMER_CHECK) {
				check_count++;
				if (check_count < max_check_val) {
					return;
				}

				if (sChatActivity != null)
					if ((oldRootViewVisibleHeight > 0)
							&& (oldRootViewVisibleHeight - rootViewVisibleHeight >= 0)
							&& ((oldRootViewVisibleHeight - rootViewVisibleHeight) < 200)) {
						if ((fn_panel.getVisibility() == View.VISIBLE)
								&& (emotionPanel.getVisibility() == View.GONE)
								&& (attachPanel.getVisibility() == View.GONE)) {
							Log.d(TAG, "onGlobalLayout ##### 07 root=" + rootViewVisibleHeight
									+ ", keyboard=" + keyBoardHeight + ",panel="
									+ fn_panel.getHeight() + ",defaultheight="
									+ defaultPanelHeight + ", old="
									+ oldRootViewVisibleHeight);
							emotionBtn.setBackgroundResource(ResourceHelper.getId(
									ChatActivity.sChatActivity,
									"R.drawable.sdo_chatting_setmode_biaoqing_btn_normal"));

							fn_panel.setVisibility(View.GONE);
							setOnBottomMode(false);
							_isEmotionBtnPressed = false;
							_isAttachBtnPressed = false;
							oldRootViewVisibleHeight = rootViewVisibleHeight;
						}
					}

			}
		}
	};

	// *****************Attach UI Settings end*******************

	private void QueryAndShowTopicInfo() {
		IChatRoomCallback getTopicCallback = new IChatRoomCallback() {

			WeakReference<Activity> _activity = new WeakReference<Activity>(sChatActivity);

			@Override
			public void onSuccess(Bundle data) {
				if (_activity.get() == null) {
					return;
				}
				if (data == null) {
					return;
				}
				Log.d("ChatActivity", "QueryAndShowTopicInfo onSuccess");
				try {
					_topicInfo.topicurl = data.getString("topicurl");
					_topicInfo.webheight = data.getInt("webheight");

					ShowTopicInfo(_topicInfo);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {
				Log.d("ChatActivity", "QueryAndShowTopicInfo onSuccess");
			}
		};
		String userId = UserUtils.parseUserId(userInfo);
		CallbackHelper helper = new CallbackHelper(this.getApplicationContext(), getTopicCallback,
				false);
		Chat.queryTopicInfo(this.getApplicationContext(), helper.newQueryTopicInfoCallback(),
				userId);

	}

	/**
	 * Height 0 shows nothing; -1 keeps the layout's height; any other value sizes both the WebView
	 * and its click overlay. A non-empty URL shows the header and loads the page. A click may
	 * finish the activity and posts what = -1 with the configured bundle. CheckWebInvalidTask gets
	 * the URL too.
	 */
	private void ShowTopicInfo(TopicInfo Info) {
		if ((Info == null) || (Info.webheight == 0)) {
			return;
		}
		View webTitleUrl = findViewById(ResourceHelper.getId(this, "R.id.head_url_click"));

		final WebView content = (WebView) findViewById(ResourceHelper.getId(this, "R.id.head_url"));
		Log.d("ChatActivity", "ShowTopicInfo h=" + Info.webheight + ", url=" + Info.topicurl);
		if (Info.webheight == -1) {

		} else {
			FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) content
					.getLayoutParams();
			linearParams.height = Info.webheight;
			content.setLayoutParams(linearParams);
			ViewGroup.LayoutParams linearParams2 = webTitleUrl.getLayoutParams();
			linearParams2.height = Info.webheight;
			webTitleUrl.setLayoutParams(linearParams2);
		}

		if (!StringUtil.isNullOrEmpty(Info.topicurl)) {

			headView.setVisibility(View.VISIBLE);
			content.requestFocus(View.FOCUS_DOWN);
			WebSettings ws = content.getSettings();
			ws.setSavePassword(false);
			ws.setSaveFormData(false);
			ws.setSupportZoom(false);

			ws.setUseWideViewPort(true);
			content.requestFocus(View.FOCUS_DOWN);
			content.loadUrl(Info.topicurl);
			webTitleUrl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ifHeadViewClickClose) {
						finish();
					}

					if (headViewClickHandler != null) {
						Message msg = new Message();
						msg.what = (-1);
						msg.setData(headViewClickBundle);
						headViewClickHandler.sendMessage(msg);
					}
				}
			});

			CheckWebInvalidTask task = new CheckWebInvalidTask(content);
			// Build.VERSION.SDK is the API level as a string. Below 11, AsyncTask has no
			// executeOnExecutor, so plain execute is used.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) < 11) {
				task.execute(Info.topicurl);
			} else {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Info.topicurl);
			}
		} else {
			headView.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the stored private talks of types 3 and 7, merges them with the images on screen, and
	 * opens the viewer at the tapped image. resetMessageListFromJson also resets imageIndex as it
	 * parses.
	 */
	public void ShowImagePreview(final MessageInfo msgInfo) {
		IChatRoomCallback queryPrivateCallback = new IChatRoomCallback() {
			@Override
			public void onSuccess(Bundle data) {
				Log.d("ChatActivity", "ShowImagePreview onSuccess");
				String json = (String) data.get("talkList");
				if ((json == null) || (json.length() <= 0)) {
					return;
				}
				try {
					ArrayList<MessageInfo> list = resetMessageListFromJson(json);
					ArrayList<Image> images = getImageList(list);
					int selectIndex = FindImageIndex(msgInfo, images);

					Log.d("ChatActivity", "ShowImagePreview onSuccess index=" + selectIndex
							+ ", small=" + msgInfo.getSmallUrl() + ",json = " + json);
					ShowImageActivity.go(ChatActivity.sChatActivity, selectIndex, images, true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFail(int retCode, String message, Bundle data) {
				Log.d("ChatActivity", "ShowImagePreview onFail");
			}
		};
		CallbackHelper helper = new CallbackHelper(getApplicationContext(), queryPrivateCallback);
		int[] filter = new int[] { 3, 7 };
		Chat.searchPrivateChatByType(getApplicationContext(),
				helper.newSearchPrivateChatByTypeCallback(), userInfo, filter);
	}

	boolean needShowTimestamp(List<MessageInfo> list, int index) {
		return true;
	}

	private int FindImageIndex(MessageInfo msgInfo, ArrayList<Image> images) {
		int index = -1;
		if ((msgInfo == null) || (images == null) || (images.size() <= 0)) {
			return index;
		}
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i) == null) {
				continue;
			}
			if ((images.get(i).smallUrl != null) && (images.get(i).smallUrl.length() != 0)) {
				index++;
			} else {
				continue;
			}
			if ((images.get(i).smallUrl.equals(msgInfo.getSmallUrl()))
					|| (images.get(i).smallUrl.equals("file://" + msgInfo.getSmallUrl()))) {
				Log.d("ChatActivity", "FindImageIndex s=" + msgInfo.getSmallUrl() + ", l="
						+ images.get(i).url + ",index=" + index);
				return index;
			}
		}
		return index;
	}

	private ArrayList<Image> getImageList(ArrayList<MessageInfo> list) {
		if ((list == null) || (list.size() <= 0)) {
			return null;
		}
		ArrayList<Image> images = new ArrayList<Image>();

		if (ChatActivity.sChatActivity != null) {
			if ((ChatActivity.sChatActivity.messageList != null)
					&& (ChatActivity.sChatActivity.messageList.size() > 0)) {
				for (MessageInfo mi : ChatActivity.sChatActivity.messageList) {
					if ((mi.getMsgType() == MessageInfo.MSG_IMAGE_NEW) || (mi.getMsgType() == MessageInfo.MSG_IMAGE)) {
						Image image = new Image();
						File file = new File(mi.getLargeUrl());
						if (FileOperate.FileExist(mi.getLargeUrl())) {
							image.url = "file://" + mi.getLargeUrl();
							image.smallUrl = "file://" + mi.getSmallUrl();
							image.smallHeight = mi.getSmallHeight();
							image.smallWidth = mi.getSmallWidth();
							image.timestamp = mi.getTimestamp();
						} else {
							image.url = mi.getLargeUrl();
							image.smallUrl = mi.getSmallUrl();
							image.smallHeight = mi.getSmallHeight();
							image.smallWidth = mi.getSmallWidth();
							image.timestamp = mi.getTimestamp();
						}
						Log.d("ChatActivity", "## getImageList path=" + image.url + ",timestamp="
								+ image.timestamp);
						images.add(image);
					}
				}
			}
		}

		for (MessageInfo mi : list) {
			if ((mi.getMsgType() == MessageInfo.MSG_IMAGE_NEW) || (mi.getMsgType() == MessageInfo.MSG_IMAGE)) {
				try {
					if (images.size() > 0) {
						if ((mi.getLargeUrl() == null) || (mi.getLargeUrl().length() == 0)) {
							continue;
						}
						if (MessageInfoUtil.FindMessageInfoByUrl(images, mi.getLargeUrl()) != null) {
							continue;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Image image = new Image();
				File file = new File(mi.getLargeUrl());
				if (FileOperate.FileExist(mi.getLargeUrl())) {
					image.url = "file://" + mi.getLargeUrl();
					image.smallUrl = "file://" + mi.getSmallUrl();
					image.smallHeight = mi.getSmallHeight();
					image.smallWidth = mi.getSmallWidth();
					image.timestamp = mi.getTimestamp();
				} else {
					image.url = mi.getLargeUrl();
					image.smallUrl = mi.getSmallUrl();
					image.smallHeight = mi.getSmallHeight();
					image.smallWidth = mi.getSmallWidth();
					image.timestamp = mi.getTimestamp();
				}
				Log.d("ChatActivity", "## getImageList 02 path=" + image.url + ",timestamp="
						+ image.timestamp);
				images.add(image);
			}
		}
		try {
			Log.d("ChatActivity", "getImageList 01");
			MessageInfoUtil.PrintfMsgList(ChatActivity.sChatActivity.messageList);
			MessageInfoUtil.PrintfImgList(images);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return images;
	}

	/**
	 * Confirms each JavaScript alert at once so the page does not block, then forwards the alert
	 * text to the registered JsMsgReceiver with an empty Bundle. Returning true tells the WebView
	 * the alert was handled and no dialog is shown.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			result.confirm();
			JsMsgReceiver jsMsgReceiver = Chat.getJsMsgReceiver();
			if (jsMsgReceiver != null) {
				jsMsgReceiver.jsMsgReceiver(message, new Bundle());
			}
			return true;
		}
	}

}
