/*
 * Serves one screen for both creating a chat room and editing an existing one, chosen by whether
 * the chatId extra finds a room in DataCache. initialUI sets the title, prefills the fields in
 * edit mode and wires both title buttons to onClick, which sends the right-hand button to
 * onOkClick. onOkClick checks the subject and then calls createChatRoom or modifyChatRoom, each of
 * which sends an asynchronous Chat request wrapped by CallbackHelper. On success the activity
 * returns a needRefresh result, finishes, and asks each lobby list that is set to refresh.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.entity.ChatRoomInfo;
import com.dalrolor.iotplus.chat.ui.entity.DataCache;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

/**
 * 创建或修改聊天室界面
 */
public class RoomInfoActivity extends Activity implements View.OnClickListener {
	
	EditText editSubject;
	EditText editDescription;
	
	/**
	 * Null in create mode; otherwise the room found in initialUI, which decides both the screen
	 * title and which request onOkClick sends.
	 */
	ChatRoomInfo roomInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(ResourceHelper.getId(this, "R.layout.sdo_activity_room_info"));
		
		initialUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(ResourceHelper.getId(this,"R.menu.sdo_room_info"), menu);
		return true;
	}
	
	void initialUI() {
		String chatId = getIntent().getStringExtra("chatId");
		// When no room is found for chatId, roomInfo stays null and the screen works in create
		// mode.
		roomInfo = DataCache.getInstance().getRoom(chatId);
		
		editSubject = (EditText)findViewById(ResourceHelper.getId(this, "R.id.edit_subject"));
		editDescription = (EditText)findViewById(ResourceHelper.getId(this, "R.id.edit_descripe"));
		
		if (roomInfo != null) {
			((TextView)findViewById(ResourceHelper.getId(this, "R.id.txt_title"))).setText(ResourceHelper.getId(this, "R.string.sdo_set_room"));
			
			// Both fields are prefilled in edit mode, and both are read back when OK is
			// pressed.
			editSubject.setText(roomInfo.getSubject());
			editDescription.setText(roomInfo.getDescription());
		} else {
			((TextView)findViewById(ResourceHelper.getId(this, "R.id.txt_title"))).setText(ResourceHelper.getId(this, "R.string.sdo_create_room"));
		}
		
		findViewById(ResourceHelper.getId(this, "R.id.btn_title_left")).setOnClickListener(this);
		findViewById(ResourceHelper.getId(this, "R.id.btn_title_right")).setOnClickListener(this);
	}
	
	boolean isModify() {
		return roomInfo != null;
	}
	
	/**
	 * 创建聊天室
	 * @param subject 聊天室名称
	 * @param description 描述
	 */
	void createChatRoom(String subject, String description) {
		IChatRoomCallback callback = new IChatRoomCallback() {
			
			@Override
			public void onSuccess(Bundle data) {
				// 成功
				MessageBox.show(RoomInfoActivity.this, "", "聊天室创建成功。");
				// 返回的时候需要发消息给主界面
				Intent data1 = new Intent(RoomInfoActivity.this, LobbyActivity.class);
				// The result goes to whichever activity started this one, and the LobbyActivity
				// class on the Intent does not route it. The refresh flag travels under
				// RESULT_CANCELED, so a caller has to check for that code and not RESULT_OK, as
				// RoomSettingsActivity's result handlers do.
				data1.putExtra("needRefresh", true);
				setResult(RESULT_CANCELED, data1);
				// finish() only schedules the close, so the lobby refreshes below still run during
				// this callback.
				finish();
				
				// Each lobby reference is a static field and may be null, hence a separate check
				// for every one of them.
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
				// 创建聊天室失败
				MessageBox.show(RoomInfoActivity.this, "", errorCode, errorMessage);
			}
		};
		
		CallbackHelper helper = new CallbackHelper(this, callback);
		Chat.createChatRoom(this, helper.newCreateChatRoomCallback(), subject, description);
	}
	
	/**
	 * 修改聊天室信息
	 * @param subject 聊天室名称
	 * @param descrption 描述
	 */
	void modifyChatRoom(String subject, String descrption) {
		IChatRoomCallback callback = new IChatRoomCallback() {
			
			@Override
			public void onSuccess(Bundle data) {
				// 成功
				MessageBox.show(RoomInfoActivity.this, "", "聊天室修改成功。");
				
				// The local room object changes only after the server accepts the update, so a
				// failed update leaves it as it was.
				roomInfo.setSubject(subject);
				roomInfo.setDescription(descrption);
				
				// 返回的时候需要发消息给主界面
				Intent data1 = new Intent(RoomInfoActivity.this, RoomSettingsActivity.class);
				data1.putExtra("needRefresh", true);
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
				// 修改聊天室失败
				MessageBox.show(RoomInfoActivity.this, "", errorCode, errorMessage);
			}
		};
		
		CallbackHelper helper = new CallbackHelper(this, callback);
		// roomInfo is non-null here because onOkClick calls this method only when isModify() is
		// true.
		Chat.updateChatRoomSubject(this, helper.newUpdateChatRoomSubjectCallback(), roomInfo.getChatId(), subject, descrption);
	}
	
	void onCloseClick() {
		finish();
	}
	
	void onOkClick() {
		String subject = editSubject.getText().toString();
		String description = editDescription.getText().toString();
		
		// 名称为空，提示输入
		if (StringUtil.isNullOrEmpty(subject)) {
			MessageBox.show(this, "", "请输入聊天室名称");
			return;
		}
		
		// Example: opened with the chatId of a cached room, isModify() is true and
		// updateChatRoomSubject is sent; opened with no matching room, createChatRoom runs
		// instead.
		if (isModify()) {
			// 修改聊天室的名称
			modifyChatRoom(subject, description);
		} else {
			createChatRoom(subject, description);
		}
	}

	@Override
	public void onClick(View v) {
		// IDs are looked up by resource name through ResourceHelper on every click, and clicks
		// from any other view are ignored.
		if (v.getId() == ResourceHelper.getId(this, "R.id.btn_title_left")) {
			onCloseClick();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.btn_title_right")) {
			onOkClick();
		}
	}

}
