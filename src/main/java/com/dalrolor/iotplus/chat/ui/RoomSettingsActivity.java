/*
 * Shows the settings of one cached chat room and carries out its actions: member management,
 * editing the room info, clearing local history, and quitting or dissolving the room. initialUI
 * loads the room from DataCache by the chatId extra and finishes at once if none is found.
 * refreshUI then asks the server for the room's user list, and refreshInfo rebuilds the setting
 * rows from its size and from whether the current user owns the room. The quit button opens a
 * confirmation popup, and its confirm button comes back through onClick. Child screens are started
 * for result, and a needRefresh flag gathered from them and from history clearing is handed back
 * when the screen closes.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ui.adapter.SettingItemAdapter;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.entity.ChatRoomInfo;
import com.dalrolor.iotplus.chat.ui.entity.DataCache;
import com.dalrolor.iotplus.chat.ui.entity.SettingItem;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室设置界面
 */
public class RoomSettingsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Anchor view for the confirmation popup shown by onQuitClick.
	 */
	View contentView;
	ChatRoomInfo roomInfo;
	BaseAdapter settingItemAdapter;
	
	/**
	 * Rebuilt on every refreshInfo call; onItemClick matches rows by SettingItem id, not by
	 * position.
	 */
	List<SettingItem> settingItemList;
	
	/**
	 * Replaced on each quit click and dismissed when its confirm button is pressed.
	 */
	private ConfirmUtil confirmOpt;
	
	/**
	 * Row ids for SettingItem. SETTING_ID_QUIT_ROOM has no row; it is sent back as the operation
	 * extra after quitting or dissolving.
	 */
	public static final int SETTING_ID_MEMBER_MANAGER = 1;
	public static final int SETTING_ID_MODIFY_ROOM_SUBJECT = 2;
	public static final int SETTING_ID_CLEAR_HISTORY = 3;
	public static final int SETTING_ID_QUIT_ROOM = 4;
	
	/**
	 * Request codes for the two child screens, matched in onActivityResult.
	 */
	final int MEMBER_MANAGER_REQUEST_CODE = 10;
	final int MODIFY_ROOM_SUBJECT_REQUEST_CODE = 11;
	
	/**
	 * Starts false and is only ever set to true, after history is cleared or a child screen asks
	 * for a refresh; onCloseClick passes it back to the caller.
	 */
	boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(ResourceHelper.getId(this, "R.layout.sdo_activity_room_settings"));
		
		initialUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(ResourceHelper.getId(this, "R.menu.sdo_room_settings"), menu);
		return true;
	}
	
	void initialUI() {
		String chatId = getIntent().getStringExtra("chatId");
		
		roomInfo = DataCache.getInstance().getRoom(chatId);
		
		// Every later step reads roomInfo, so with no room the screen finishes before any views
		// are wired.
		if (roomInfo == null) {
			MessageBox.show(this, "", "获取数据失败");
			finish();
			return ;
		}
		
		settingItemList = new ArrayList<SettingItem>();
		
		contentView = findViewById(ResourceHelper.getId(this, "R.id.contentView"));
		settingItemAdapter = new SettingItemAdapter(this, settingItemList);
		((ListView)findViewById(ResourceHelper.getId(this, "R.id.lv_settings"))).setAdapter(settingItemAdapter);
		((ListView)findViewById(ResourceHelper.getId(this, "R.id.lv_settings"))).setOnItemClickListener(this);
		
		findViewById(ResourceHelper.getId(this, "R.id.btn_title_left")).setOnClickListener(this);
		findViewById(ResourceHelper.getId(this, "R.id.btn_quit")).setOnClickListener(this);
		((TextView)findViewById(ResourceHelper.getId(this, "R.id.txt_title"))).setText(ResourceHelper.getId(this, "R.string.sdo_room_setting"));
		// This screen has no right-hand title action; INVISIBLE keeps the button's space in the
		// layout.
		findViewById(ResourceHelper.getId(this, "R.id.btn_title_right")).setVisibility(View.INVISIBLE);
		
		// The rows stay empty until the asynchronous user list request answers.
		refreshUI();
	}
	
	/**
	 * Example with three users: the owner sees 成员管理 "2人", then 聊天室信息 with the subject, then
	 * 清除聊天记录, and the button reads close-room. Any other user sees 成员查看 "3人" and 清除聊天记录, and the
	 * button reads quit-room.
	 */
	void refreshInfo(int userCount) {
		settingItemList.clear();
		// Same ownership test as isOwner, run again on each refresh against Chat's current user.
		if (roomInfo.getOwner().equals(Chat.getCurrentUser().userId)) {
			settingItemList.add(new SettingItem(SETTING_ID_MEMBER_MANAGER, "成员管理", String.format("%d人", userCount - 1)));
			settingItemList.add(new SettingItem(SETTING_ID_MODIFY_ROOM_SUBJECT, "聊天室信息", roomInfo.getSubject()));
			((Button)findViewById(ResourceHelper.getId(this, "R.id.btn_quit"))).setText(ResourceHelper.getId(this, "R.string.sdo_close_room"));
		} else {
			settingItemList.add(new SettingItem(SETTING_ID_MEMBER_MANAGER, "成员查看", String.format("%d人", userCount)));
			((Button)findViewById(ResourceHelper.getId(this, "R.id.btn_quit"))).setText(ResourceHelper.getId(this, "R.string.sdo_quit_room"));
		}
		// Added for every user, always as the last row.
		settingItemList.add(new SettingItem(SETTING_ID_CLEAR_HISTORY, "清除聊天记录"));
		
		settingItemAdapter.notifyDataSetChanged();
	}
	
	public void refreshUI() {
		IChatRoomCallback callback = new IChatRoomCallback() {
			
			@Override
			public void onSuccess(Bundle data) {
				// 成功
				int count = data.getString("userList").split("\t").length;
				refreshInfo(count);
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, Bundle data) {
				// 获取信息失败
				MessageBox.show(RoomSettingsActivity.this, "", errorCode, errorMessage);
			}
		};
		CallbackHelper helper = new CallbackHelper(this, callback);
		Chat.getUserStatusByChatRoom(this, helper.newGetUserStatusByChatRoomCallback(), roomInfo.getChatId());
	}
	
	boolean isOwner() {
		return roomInfo.getOwner().equals(Chat.getCurrentUser().userId); 
	}
	
	void onCloseClick() {
		// The result goes to whichever activity started this one; the ChatActivity class on the
		// Intent does not route it.
		Intent data1 = new Intent(this, ChatActivity.class);
		data1.putExtra("needRefresh", needRefresh);
		// 返回的时候需要发消息给主界面
		setResult(RESULT_CANCELED, data1);
		finish();
	}
	
	void quitChatRoom() {
		IChatRoomCallback callback = new IChatRoomCallback() {
			
			@Override
			public void onSuccess(Bundle data) {
				// 成功
				MessageBox.show(RoomSettingsActivity.this, "", "成功退出聊天室。");
				Intent data1 = new Intent(RoomSettingsActivity.this, ChatActivity.class);
				// Quitting and dissolving both report SETTING_ID_QUIT_ROOM, so the caller handles
				// them the same way.
				data1.putExtra("operation", SETTING_ID_QUIT_ROOM);
				// 返回的时候需要发消息给主界面
				setResult(RESULT_CANCELED, data1);
				finish();
				
				// Only sLobbyActivityMyRoom and sLobbyActivityAllInfo are refreshed here, while
				// closeChatRoom also refreshes sLobbyActivityAllRoom; each reference may be null.
				if (LobbyActivity.sLobbyActivityMyRoom != null) {
					LobbyActivity.sLobbyActivityMyRoom.refreshUI(false);
				}
                if (LobbyActivity.sLobbyActivityAllInfo != null) {
                	LobbyActivity.sLobbyActivityAllInfo.refreshUI(false);
                }
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, Bundle data) {
				// 退出聊天室失败
				MessageBox.show(RoomSettingsActivity.this, "", errorCode, errorMessage);
			}
		};
		
		CallbackHelper helper = new CallbackHelper(this, callback);
		Chat.exitChatRoom(this, helper.newExitChatRoomCallback(), roomInfo.getChatId());
	}
	
	void closeChatRoom() {
		IChatRoomCallback callback = new IChatRoomCallback() {
			
			@Override
			public void onSuccess(Bundle data) {
				// 成功
				MessageBox.show(RoomSettingsActivity.this, "", "该聊天室已解散");
				// 创建者解散聊天室，自己就必然不在里面了
				Intent data1 = new Intent(RoomSettingsActivity.this, ChatActivity.class);
				data1.putExtra("operation", SETTING_ID_QUIT_ROOM);
				// 返回的时候需要发消息给主界面
				setResult(RESULT_CANCELED, data1);
				finish();
				
				if (LobbyActivity.sLobbyActivityAllRoom != null) {
					LobbyActivity.sLobbyActivityAllRoom.refreshUI(false);
				}
				if (LobbyActivity.sLobbyActivityMyRoom != null) {
					LobbyActivity.sLobbyActivityMyRoom.refreshUI(false);
				}
                if (LobbyActivity.sLobbyActivityAllInfo != null) {
                	LobbyActivity.sLobbyActivityAllInfo.refreshUI(false);
                }
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, Bundle data) {
				MessageBox.show(RoomSettingsActivity.this, "", errorCode, errorMessage);
			}
		};
		
		CallbackHelper helper = new CallbackHelper(this, callback);
		Chat.closeChatRoom(this, helper.newCloseChatRoomCallback(), roomInfo.getChatId());
	}
	
	void onQuitClick() {
		// Only the prompt text depends on the role; in both cases the popup is centred on
		// contentView.
		if (isOwner()) {
			confirmOpt = new ConfirmUtil(this, this);
			confirmOpt.setInfo("提示","是否解散聊天室");
			confirmOpt.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		} else {
			confirmOpt = new ConfirmUtil(this, this);
			confirmOpt.setInfo("提示","是否退出聊天室");
			confirmOpt.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		}
	}
	
	void onMemberManager() {
		Intent intent = new Intent(RoomSettingsActivity.this, MemberManagerActivity.class);
		intent.putExtra("chatId", roomInfo.getChatId());
		// The result comes back through onActivityResult to onMemberManagerResult.
		startActivityForResult(intent, MEMBER_MANAGER_REQUEST_CODE);
	}
	
	void onModifyRoomSubject() {
		// The room info edit opens CreateRoomActivity with the chatId, and
		// onModifyRoomSubjectResult handles its result.
		Intent intent = new Intent(this, CreateRoomActivity.class);
		intent.putExtra("chatId", roomInfo.getChatId());
		startActivityForResult(intent, MODIFY_ROOM_SUBJECT_REQUEST_CODE);
	}
	
	void onClearHistory() {
		IChatRoomCallback callback = new IChatRoomCallback() {
			
			@Override
			public void onSuccess(Bundle data) {
				// 成功
				needRefresh = true;
				MessageBox.show(RoomSettingsActivity.this, "", "聊天记录清除完成。");
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, Bundle data) {
				MessageBox.show(RoomSettingsActivity.this, "", errorCode, errorMessage);
			}
		};
		
		CallbackHelper helper = new CallbackHelper(this, callback);
		Chat.clearLocalTalks(this, helper.newClearLocalTalksCallback(), roomInfo.getChatId(), false);
	}
	
	void onMemberManagerResult(int resultCode, Intent data) {
		// A child asks for a refresh with RESULT_CANCELED plus needRefresh=true. Any other result,
		// or null data, changes nothing.
		if (resultCode == Activity.RESULT_CANCELED && data != null) {
			boolean needRefresh = data.getBooleanExtra("needRefresh", false);
			if (needRefresh) {
				this.needRefresh = true;
				// Fetches the user list again so the member row shows the current count.
				refreshUI();
			}
		}
	}
	
	void onModifyRoomSubjectResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED && data != null) {
			boolean needRefresh = data.getBooleanExtra("needRefresh", false);
			if (needRefresh) {
				this.needRefresh = true;
				// Fetching again rebuilds the rows, so the 聊天室信息 row is refilled from roomInfo's
				// current subject.
				refreshUI();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 关闭
		if (v.getId() == ResourceHelper.getId(this, "R.id.btn_title_left")) {
			onCloseClick();
		} 
		// 退出聊天室
		else if (v.getId() == ResourceHelper.getId(this, "R.id.btn_quit")) {
			onQuitClick();
		} 
		// 退出确认界面
		else if (v.getId() == ResourceHelper.getId(this, "R.id.btn2")) {
			if (confirmOpt != null) {
				confirmOpt.dismiss();
			}
			if (isOwner()) {
				closeChatRoom();
			} else {
				quitChatRoom();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击了listView中的某一项后
		SettingItem item = settingItemList.get(position);
		switch (item.getId()) {
		case SETTING_ID_MEMBER_MANAGER:
			onMemberManager();
			break;
		case SETTING_ID_MODIFY_ROOM_SUBJECT:
			onModifyRoomSubject();
			break;
		case SETTING_ID_CLEAR_HISTORY:
			onClearHistory();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any other request code are ignored.
		switch (requestCode) {
		case MEMBER_MANAGER_REQUEST_CODE:
			onMemberManagerResult(resultCode, data);
			break;
		case MODIFY_ROOM_SUBJECT_REQUEST_CODE:
			onModifyRoomSubjectResult(resultCode, data);
			break;
		}
	}

}
