/*
 * One screen both creates a chat room and edits an existing one. Edit mode applies when the
 * "chatId" extra finds a room in DataCache. In edit mode the form is pre-filled and the join-mode
 * group is hidden, and getChatRoomInfo fetches the description and icon number. In create mode
 * icon 1 is preselected. The create/modify button checks the subject and opens a ConfirmUtil; its
 * confirm button (btn2) comes back to onClick, which calls createChatRoom or modifyChatRoom. The
 * onCheckN methods keep the ten icon buttons mutually exclusive, and getCheck turns the choice
 * into the icon number sent to the server.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.entity.ChatRoomInfo;
import com.dalrolor.iotplus.chat.ui.entity.DataCache;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

// 创建聊天室
public class CreateRoomActivity extends Activity implements View.OnClickListener {
	EditText editSubject;
	EditText editDescription;
	/**
	 * Non-null means edit mode; isModify reads it, and the mode is fixed once initialUI has run.
	 */
	ChatRoomInfo roomInfo;
	RadioGroup radioGroupJoinRoom;
	RadioButton radioPermission;
	RadioButton radioFree;
	View contentView;
	/**
	 * Icon value last fetched from the server as text; it is set only by a successful
	 * getChatRoomInfo.
	 */
	String iconUrl;
	/**
	 * Ten icon choices. The code keeps one of them checked by calling the matching onCheckN, which
	 * sets that button and clears the other nine.
	 */
	private RadioButton mRadio1, mRadio2, mRadio3, mRadio4, mRadio5, mRadio6,
			mRadio7, mRadio8, mRadio9, mRadio10;
	/**
	 * The popup currently shown, kept so the btn2 branch of onClick can dismiss it before sending
	 * the request.
	 */
	private ConfirmUtil confirmOpt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getId(this,"R.layout.sdo_activity_create_room"));
		initialUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(ResourceHelper.getId(this,"R.menu.sdo_room_info"), menu);
		return true;
	}

	void initialUI() {
		radioGroupJoinRoom = (RadioGroup) findViewById(ResourceHelper.getId(this,"R.id.radiogroup_joinroom"));
		radioPermission = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio_permission_joinroom"));
		radioFree = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio_free_joinroom"));
		mRadio1 = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio1"));
		mRadio2 = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio2"));
		mRadio3 = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio3"));
		mRadio4 = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio4"));
		mRadio5 = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio5"));
		mRadio6 = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio6"));
		mRadio7 = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio7"));
		mRadio8 = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio8"));
		mRadio9 = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio9"));
		mRadio10 = (RadioButton) findViewById(ResourceHelper.getId(this,"R.id.radio10"));
		contentView = findViewById(ResourceHelper.getId(this,"R.id.content_view"));
		
		// Every icon button reports to onClick, which calls the matching onCheckN so that earlier
		// choices are cleared.
		mRadio1.setOnClickListener(this);
		mRadio2.setOnClickListener(this);
		mRadio3.setOnClickListener(this);
		mRadio4.setOnClickListener(this);
		mRadio5.setOnClickListener(this);
		mRadio6.setOnClickListener(this);
		mRadio7.setOnClickListener(this);
		mRadio8.setOnClickListener(this);
		mRadio9.setOnClickListener(this);
		mRadio10.setOnClickListener(this);

		String chatId = getIntent().getStringExtra("chatId");
		// When the extra does not lead to a cached room, roomInfo stays null and the screen runs
		// in create mode.
		roomInfo = DataCache.getInstance().getRoom(chatId);
		editSubject = (EditText) findViewById(ResourceHelper.getId(this,"R.id.edit_subject"));
		editDescription = (EditText) findViewById(ResourceHelper.getId(this,"R.id.edit_descripe"));
		if (roomInfo != null) {
			((TextView) findViewById(ResourceHelper.getId(this,"R.id.txt_title"))).setText(ResourceHelper.getId(this,"R.string.sdo_set_room"));
			editSubject.setText(roomInfo.getSubject());
			editDescription.setText(roomInfo.getDescription());
			radioGroupJoinRoom.setVisibility(View.INVISIBLE);
			findViewById(ResourceHelper.getId(this,"R.id.btn_title_right")).setVisibility(View.INVISIBLE);
			((Button) findViewById(ResourceHelper.getId(this,"R.id.chatting_create_btn"))).setText(ResourceHelper.getId(this,"R.string.sdo_modify"));
			// No icon is selected here; one is checked only when this fetch succeeds and its
			// callback runs.
			getChatRoomInfo(chatId);
		} else {
			((TextView) findViewById(ResourceHelper.getId(this,"R.id.txt_title"))).setText(ResourceHelper.getId(this,"R.string.sdo_create_room"));
			findViewById(ResourceHelper.getId(this,"R.id.btn_title_right")).setVisibility(View.INVISIBLE);
			// New rooms start with icon 1 selected, so getCheck sends "1" unless the user picks
			// another.
			onCheck1();
		}
		findViewById(ResourceHelper.getId(this,"R.id.btn_title_left")).setOnClickListener(this);
		findViewById(ResourceHelper.getId(this,"R.id.chatting_create_btn")).setOnClickListener(this);
	}

	boolean isModify() {
		return roomInfo != null;
	}

	void createChatRoom(final String subject, final String description, int allowUserEnter) {
		IChatRoomCallback callback = new IChatRoomCallback() {
			// The lobby screens are reached through static references and refreshed only if they
			// exist, hence the null checks.
			public void onSuccess(Bundle results) {
				MessageBox.show(CreateRoomActivity.this, "", "聊天室创建成功。");
				if (MainActivity.sMainActivity != null)
					MainActivity.sMainActivity.startSquare();
				if (LobbyActivity.sLobbyActivityAllRoom != null) {
					LobbyActivity.sLobbyActivityAllRoom.refreshUI(false);
				}
				// finish only schedules the activity to close, so the my-room refresh below still
				// runs.
				finish();
				if (LobbyActivity.sLobbyActivityMyRoom != null) {
					LobbyActivity.sLobbyActivityMyRoom.refreshUI(false);
				}
			}

			public void onFail(int error, String info, Bundle results) {
				MessageBox.show(CreateRoomActivity.this, "", error, info);
			}
		};

		Bundle params = new Bundle();
		// 2 means joining needs approval and 1 means free entry, as chosen in the btn2 branch of
		// onClick.
		params.putInt("allowUserEnter", allowUserEnter);
		// The icon number is sent as its decimal string; for example, radio 3 checked sends "3".
		Chat.createChatRoom(this,
				new CallbackHelper(this, callback).newCreateChatRoomCallback(),
				subject, description, null, getCheck() + "", params);
	}

	// 拓展:修改聊天室主题时同时提交icon类型
	void modifyChatRoom(final String subject, final String description) {
		IChatRoomCallback callback = new IChatRoomCallback() {
			public void onSuccess(Bundle results) {
				MessageBox.show(CreateRoomActivity.this, "", "聊天室修改成功。");
				// The local roomInfo changes only after the server has accepted the update, so a
				// failed request leaves it as it was.
				roomInfo.setSubject(subject);
				roomInfo.setDescription(description);
				Intent it = new Intent(CreateRoomActivity.this, RoomSettingsActivity.class);
				it.putExtra("needRefresh", true);
				// The result code is RESULT_CANCELED even on success, so the caller must look at
				// the needRefresh extra rather than the code.
				setResult(RESULT_CANCELED, it);
				finish();
				if (LobbyActivity.sLobbyActivityAllRoom != null) {
					LobbyActivity.sLobbyActivityAllRoom
							.refreshUI(false);
				}
				if (LobbyActivity.sLobbyActivityMyRoom != null) {
					LobbyActivity.sLobbyActivityMyRoom
							.refreshUI(false);
				}
				if (LobbyActivity.sLobbyActivityAllInfo != null) {
					LobbyActivity.sLobbyActivityAllInfo
							.refreshUI(false);
				}
			}

			public void onFail(int error, String info, Bundle results) {
				MessageBox.show(CreateRoomActivity.this, "", error, info);
			}
		};

		// The icon chosen through getCheck goes along with the new subject and description in the
		// same request.
		Chat.updateChatRoomSubject(this,
				new CallbackHelper(this, callback)
						.newUpdateChatRoomSubjectCallback(),
				roomInfo.getChatId(), subject, description, getCheck() + "");
	}

	public void getChatRoomInfo(String chatId) {
		IChatRoomCallback callback = new IChatRoomCallback() {

			@Override
			public void onSuccess(Bundle results) {
				String description = results.getString("description");
				// The server's description replaces what initialUI copied from the cached room.
				editDescription.setText(description);
				
				iconUrl = results.getString("iconUrl");
				// If StringUtil.isNumberStr accepts the value, for example "7", onCheck selects
				// that icon. Otherwise, including when the value is missing, icon 1 is selected.
				if (StringUtil.isNumberStr(iconUrl))
					onCheck(Integer.parseInt(iconUrl));
				else
					onCheck1();
			}

			@Override
			public void onFail(int error, String info, Bundle results) {
				MessageBox.show(CreateRoomActivity.this, "", error, info);

			}
		};

		Chat.getChatRoomInfo(this, 
				new CallbackHelper(this, callback).newGetChatRoomInfoCallback(), chatId);
	}

	void onCloseClick() {
		finish();
	}

	void onOkClick() {
		String subject = editSubject.getText().toString();
		editDescription.getText().toString();// description

		// An empty subject stops here with a message, and no popup is opened.
		if (StringUtil.isNullOrEmpty(subject)) {
			MessageBox.show(this, "", "请输入聊天室名称");
			return;
		}

		if (isModify()) {
			// The room's current icon is not known until the info fetch selects it or the user picks one.
			if (!isIconChecked()) {
				MessageBox.show(this, "", "请选择聊天室图标");
				return;
			}
			// Passing this as the listener sends the popup's confirm click back to onClick, where
			// it arrives with the btn2 id.
			confirmOpt = new ConfirmUtil(this, this);// 修改聊天室信息
			confirmOpt.setInfo("提示", "是否修改聊天室信息");
			confirmOpt.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		} else {

			confirmOpt = new ConfirmUtil(this, this);// 创建聊天室
			confirmOpt.setInfo("提示", "是否创建聊天室");
			confirmOpt.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getId(this,"R.id.btn_title_left")) {
			onCloseClick();
		} else if (v.getId() == ResourceHelper.getId(this,"R.id.chatting_create_btn")) {
			onOkClick();
		}	else if (v.getId()==ResourceHelper.getId(this,"R.id.radio1")) {
			onCheck1();
		}
		else if (v.getId()==ResourceHelper.getId(this,"R.id.radio2")) {
			onCheck2();
		}
		else if (v.getId()==ResourceHelper.getId(this,"R.id.radio3")) {
			onCheck3();
		}
		else if (v.getId()==ResourceHelper.getId(this,"R.id.radio4")) {
			onCheck4();
		}
		else if (v.getId()==ResourceHelper.getId(this,"R.id.radio5")) {
			onCheck5();
		}
		else if (v.getId()==ResourceHelper.getId(this,"R.id.radio6")) {
			onCheck6();
		}
		else if (v.getId()==ResourceHelper.getId(this,"R.id.radio7")) {
			onCheck7();
		}
		else if (v.getId()==ResourceHelper.getId(this,"R.id.radio8")) {
			onCheck8();
		}
		else if (v.getId()==ResourceHelper.getId(this,"R.id.radio9")) {
			onCheck9();
		}
		else if (v.getId()==ResourceHelper.getId(this,"R.id.radio10")) {
			onCheck10();
		}
		else if (v.getId() == ResourceHelper.getId(this,"R.id.btn2")) { // 完成操作
			String subject = editSubject.getText().toString();
			String desc = editDescription.getText().toString();// description
			
			// 2 when the permission button is checked, otherwise 1, which covers the case where
			// neither is checked. In edit mode the group is hidden and modifyChatRoom does not use
			// this value.
			int allowUserEnter = 0;
			if (radioGroupJoinRoom.getCheckedRadioButtonId() == ResourceHelper
					.getId(this,"R.id.radio_permission_joinroom"))
				allowUserEnter = 2;// 需要验证
			else
				allowUserEnter = 1;// 自由进入

			// The popup is closed before the request is sent, so it does not stay over the form
			// while the server answers.
			if (confirmOpt != null) {
				confirmOpt.dismiss();
			}
			if (isModify())
				modifyChatRoom(subject, desc);
			else
				createChatRoom(subject, desc, allowUserEnter);

		} 
	}

	// 获取选中的图标编号(1-10)，未选中时为1
	public int getCheck() {
		// The chain stops at the first checked button. If several were checked, the lowest number
		// wins; for example, radios 2 and 5 together give 2.
		int iconUrl = 1;

		if (mRadio1.isChecked()) {
			iconUrl = 1;
		} else if (mRadio2.isChecked()) {
			iconUrl = 2;
		} else if (mRadio3.isChecked()) {
			iconUrl = 3;
		} else if (mRadio4.isChecked()) {
			iconUrl = 4;
		} else if (mRadio5.isChecked()) {
			iconUrl = 5;
		} else if (mRadio6.isChecked()) {
			iconUrl = 6;
		} else if (mRadio7.isChecked()) {
			iconUrl = 7;
		} else if (mRadio8.isChecked()) {
			iconUrl = 8;
		} else if (mRadio9.isChecked()) {
			iconUrl = 9;
		} else if (mRadio10.isChecked()) {
			iconUrl = 10;
		} 

		return iconUrl;
	}

	private boolean isIconChecked() {
		// Unlike getCheck, which reports 1 when nothing is checked, this tells the nothing-checked
		// case apart.
		return mRadio1.isChecked() || mRadio2.isChecked() || mRadio3.isChecked()
				|| mRadio4.isChecked() || mRadio5.isChecked() || mRadio6.isChecked()
				|| mRadio7.isChecked() || mRadio8.isChecked() || mRadio9.isChecked()
				|| mRadio10.isChecked();
	}
	
	/**
	 * Any value outside 1 to 10, such as 0 or 11, falls back to icon 1.
	 */
	public void onCheck(int ivid) {
		if( ivid == 1) {
			onCheck1();
		} else if( ivid == 2) {
			onCheck2();
		} else if( ivid == 3) {
			onCheck3();
		} else if( ivid == 4) {
			onCheck4();
		} else if( ivid == 5) {
			onCheck5();
		} else if( ivid == 6) {
			onCheck6();
		} else if( ivid == 7) {
			onCheck7();
		} else if( ivid == 8) {
			onCheck8();
		} else if( ivid == 9) {
			onCheck9();
		} else if( ivid == 10) {
			onCheck10();
		} else {
			onCheck1();
		}
	}
	
	/**
	 * Sets radio 1 and clears the other nine; each onCheckN below follows the same pattern for its
	 * own number.
	 */
	public void onCheck1() {
		mRadio1.setChecked(true);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
	} 
	
	public void onCheck2() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(true);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
	} 
	
	public void onCheck3() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(true);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
	} 
	
	public void onCheck4() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(true);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
	} 
	
	public void onCheck5() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(true);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
	} 
	
	public void onCheck6() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(true);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
	} 
	
	public void onCheck7() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(true);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
	} 
	
	public void onCheck8() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(true);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);
	} 
	
	public void onCheck9() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(true);
		mRadio10.setChecked(false);
	} 
	
	public void onCheck10() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(true);
	} 
}
