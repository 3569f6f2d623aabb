package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.api.callback.SearchAllChatListCallback;
import com.dalrolor.iotplus.chat.ui.adapter.ChatRoomAdapter;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.entity.ChatRoomInfo;
import com.dalrolor.iotplus.chat.ui.entity.DataCache;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One list of the chat: all conversations (private chats and system messages), the rooms the user
 * is in, all rooms, or the rooms the user made (extra chatInfo, Chat.CHAT_*). Touching a row opens
 * it; the create button (extra showCreateChatRoomButton "1") opens CreateRoomActivity.
 */
public class LobbyActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static LobbyActivity sLobbyActivityAllInfo;
	public static LobbyActivity sLobbyActivityAllRoom;
	public static LobbyActivity sLobbyActivityMyOwn;
	public static LobbyActivity sLobbyActivityMyRoom;

	private int chatInfo;
	private final List<ChatRoomInfo> rooms = new ArrayList<ChatRoomInfo>();
	private ChatRoomAdapter adapter;
	private TextView txtEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getId(this, "R.layout.sdo_activity_lobby"));
		chatInfo = getIntent().getIntExtra("chatInfo", Chat.CHAT_ALL_INFO);
		switch (chatInfo) {
		case Chat.CHAT_MY_ROOM:
			sLobbyActivityMyRoom = this;
			break;
		case Chat.CHAT_ALL_ROOM:
			sLobbyActivityAllRoom = this;
			break;
		case Chat.CHAT_MY_OWNE:
			sLobbyActivityMyOwn = this;
			break;
		default:
			sLobbyActivityAllInfo = this;
			break;
		}
		((TextView) findViewById(ResourceHelper.getId(this, "R.id.txt_title"))).setText(getTitleText());
		findViewById(ResourceHelper.getId(this, "R.id.btn_title_left")).setOnClickListener(this);
		Button create = (Button) findViewById(ResourceHelper.getId(this, "R.id.btn_title_right"));
		create.setOnClickListener(this);
		create.setVisibility("0".equals(getIntent().getStringExtra("showCreateChatRoomButton")) || chatInfo == Chat.CHAT_ALL_INFO
				? View.GONE : View.VISIBLE);
		txtEmpty = (TextView) findViewById(ResourceHelper.getId(this, "R.id.txt_empty"));
		ListView list = (ListView) findViewById(ResourceHelper.getId(this, "R.id.lv_room_list"));
		adapter = new ChatRoomAdapter(this, rooms);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		refreshUI(true);
	}

	private String getTitleText() {
		switch (chatInfo) {
		case Chat.CHAT_MY_ROOM:
			return getString(ResourceHelper.getId(this, "R.string.sdo_lobby_my_room"));
		case Chat.CHAT_ALL_ROOM:
			return getString(ResourceHelper.getId(this, "R.string.sdo_lobby_all_room"));
		case Chat.CHAT_MY_OWNE:
			return getString(ResourceHelper.getId(this, "R.string.sdo_lobby_my_own"));
		default:
			return getString(ResourceHelper.getId(this, "R.string.sdo_lobby_all_info"));
		}
	}

	/**
	 * Reloads the list. showWait has no wait dialog here; the list keeps its rows until the answer.
	 */
	public void refreshUI(boolean showWait) {
		IChatRoomCallback cb = new IChatRoomCallback() {
			@Override
			public void onSuccess(Bundle data) {
				List<ChatRoomInfo> list = data.containsKey("roomList")
						? Chat.parseRoomList(LobbyActivity.this, data.getString("roomList"), data)
						: new ArrayList<ChatRoomInfo>();
				if (chatInfo == Chat.CHAT_MY_OWNE) {
					// the search gives every room the user is in; this page lists only those they made
					for (Iterator<ChatRoomInfo> it = list.iterator(); it.hasNext();) {
						if (!it.next().isMyRoom()) {
							it.remove();
						}
					}
				}
				show(list);
			}

			@Override
			public void onFail(int code, String msg, Bundle data) {
				show(new ArrayList<ChatRoomInfo>());
			}
		};
		CallbackHelper helper = new CallbackHelper(this, cb);
		switch (chatInfo) {
		case Chat.CHAT_ALL_ROOM:
			Chat.searchChatRooms(this, helper.newSearchChatRoomsCallback(), "", 0, 50);
			break;
		case Chat.CHAT_MY_ROOM:
		case Chat.CHAT_MY_OWNE:
			Chat.searchMyChatRooms(this, helper.newSearchMyChatRoomsCallback(), "", 0, 50);
			break;
		default:
			Chat.searchAllChatList(this, new SearchAllChatListCallback() {
				@Override
				public void searchAllChatListCallback(int code, String msg, Bundle data) {
					if (code == 0) {
						cb.onSuccess(data);
					} else {
						cb.onFail(code, msg, data);
					}
				}
			});
			break;
		}
	}

	private void show(List<ChatRoomInfo> list) {
		rooms.clear();
		rooms.addAll(list);
		// the room screens find their room here by chatId
		DataCache.getInstance().updateCache(list);
		adapter.notifyDataSetChanged();
		txtEmpty.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void clearRoomUnread(String chatId) {
		for (ChatRoomInfo r : rooms) {
			if (chatId != null && chatId.equals(r.getChatId())) {
				r.setUnreadCount(0);
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void clearSystemUnread() {
		for (ChatRoomInfo r : rooms) {
			if (r.getType() == ChatRoomInfo.ROOM_SYSINFO) {
				r.setUnreadCount(0);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getId(this, "R.id.btn_title_left")) {
			finish();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.btn_title_right")) {
			startActivity(new Intent(this, CreateRoomActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatRoomInfo info = rooms.get(position);
		if (info.getType() == ChatRoomInfo.ROOM_PRIVATE) {
			Bundle b = new Bundle();
			b.putString("userId", info.getUserId());
			Chat.open(this, null, "5", b);
		} else if (info.getType() == ChatRoomInfo.ROOM_SYSINFO) {
			startActivity(new Intent(this, SysInfoActivity.class));
		} else {
			Bundle b = new Bundle();
			b.putString("chatId", info.getChatId());
			Chat.open(this, null, "4", b);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sLobbyActivityAllInfo == this) {
			sLobbyActivityAllInfo = null;
		}
		if (sLobbyActivityAllRoom == this) {
			sLobbyActivityAllRoom = null;
		}
		if (sLobbyActivityMyOwn == this) {
			sLobbyActivityMyOwn = null;
		}
		if (sLobbyActivityMyRoom == this) {
			sLobbyActivityMyRoom = null;
		}
	}
}
