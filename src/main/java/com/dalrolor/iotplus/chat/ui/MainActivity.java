package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.mcommon.util.ResourceHelper;

/**
 * The chat's home with a navigation bar: messages, my rooms, the square (all rooms) and me. It
 * opens the page named by the extra pageId ("1" my rooms, "3" the square, "6" messages) at once;
 * showCreateChatRoomButton is handed to the room lists.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	public static MainActivity sMainActivity;

	private String showCreateChatRoomButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sMainActivity = this;
		setContentView(ResourceHelper.getId(this, "R.layout.sdo_activity_main"));
		showCreateChatRoomButton = getIntent().getStringExtra("showCreateChatRoomButton");
		for (String id : new String[] {"R.id.btn_nav_info", "R.id.btn_nav_my_room", "R.id.btn_nav_square", "R.id.btn_nav_me"}) {
			findViewById(ResourceHelper.getId(this, id)).setOnClickListener(this);
		}
		String pageId = getIntent().getStringExtra("pageId");
		if ("1".equals(pageId) || "2".equals(pageId)) {
			openLobby(Chat.CHAT_MY_ROOM);
		} else if ("3".equals(pageId)) {
			startSquare();
		} else if ("6".equals(pageId)) {
			openLobby(Chat.CHAT_ALL_INFO);
		}
	}

	private void openLobby(int chatInfo) {
		Intent intent = new Intent(this, LobbyActivity.class);
		intent.putExtra("chatInfo", chatInfo);
		intent.putExtra("showCreateChatRoomButton", showCreateChatRoomButton);
		startActivity(intent);
	}

	/** Shows the square: all rooms. */
	public void startSquare() {
		openLobby(Chat.CHAT_ALL_ROOM);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceHelper.getId(this, "R.id.btn_nav_info")) {
			openLobby(Chat.CHAT_ALL_INFO);
		} else if (id == ResourceHelper.getId(this, "R.id.btn_nav_my_room")) {
			openLobby(Chat.CHAT_MY_ROOM);
		} else if (id == ResourceHelper.getId(this, "R.id.btn_nav_square")) {
			startSquare();
		} else if (id == ResourceHelper.getId(this, "R.id.btn_nav_me")) {
			startActivity(new Intent(this, MeActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sMainActivity == this) {
			sMainActivity = null;
		}
	}
}
