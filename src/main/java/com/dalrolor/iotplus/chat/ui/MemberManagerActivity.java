/*
 * Lists the members of one chat room, found in DataCache by the chatId Intent extra, and lets the
 * user remove a member or open a private chat with one. The member list comes from
 * Chat.getUserStatusByChatRoom as one delimited string, which resetUserList parses into UserInfo
 * objects and copies into the users list that the adapter displays. A successful delete removes
 * that member locally and sets a result carrying needRefresh. Returning from any activity started
 * for a result reloads the whole list. The static sMemberManagerActivity refers to the live
 * instance until onDestroy.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ui.adapter.UserInfoAdapter;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.ListViewBarShowingListener;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.entity.ChatRoomInfo;
import com.dalrolor.iotplus.chat.ui.entity.DataCache;
import com.dalrolor.iotplus.chat.ui.entity.UserInfo;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberManagerActivity extends Activity implements View.OnClickListener, ListViewBarShowingListener {

    /**
     * Request code for the private chat started from this screen; onActivityResult reloads members
     * whatever code comes back.
     */
    public static final int CHAT_CODE = 11;
    ListView listView;
    ChatRoomInfo roomInfo;
    List<UserInfo> users;
    UserInfoAdapter userInfoAdapter;
    public static MemberManagerActivity sMemberManagerActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getId(this, "R.layout.sdo_activity_member_manager"));
        this.initialUI();
        // Set even when initialUI has already called finish because the room was not cached;
        // onDestroy clears it.
        sMemberManagerActivity = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceHelper.getId(this, "R.menu.sdo_member_manager"), menu);
        return true;
    }

    /**
     * 初始化UI
     */
    void initialUI() {

        String chatId = this.getIntent().getStringExtra("chatId");

        roomInfo = DataCache.getInstance().getRoom(chatId);

        // With no cached room data nothing can be loaded, so the screen finishes before the list
        // and refreshUI are set up.
        if (roomInfo == null) {
            MessageBox.show(this, "", "获取数据失败");
            finish();
            return;
        }

        // 显示用户信息
        TextView textTitle = (TextView) this.findViewById(ResourceHelper.getId(this, "R.id.txt_title"));
        listView = (ListView) this.findViewById(ResourceHelper.getId(this, "R.id.lv_members"));
        // The title depends on whether the current user owns the room.
        if (isOwner()) {
            textTitle.setText(ResourceHelper.getId(this, "R.string.sdo_member_manager"));
        } else {
            textTitle.setText(ResourceHelper.getId(this, "R.string.sdo_member_view"));
        }

        // The adapter keeps this same list object, so later updates change it in place rather than
        // replacing it.
        users = new ArrayList<UserInfo>();
        userInfoAdapter = new UserInfoAdapter(this, users);
        ListView templistView = (ListView) findViewById(ResourceHelper.getId(this, "R.id.lv_members"));
        templistView.setAdapter(userInfoAdapter);

        this.findViewById(ResourceHelper.getId(this, "R.id.btn_title_right")).setVisibility(View.INVISIBLE);
        this.findViewById(ResourceHelper.getId(this, "R.id.btn_title_left")).setOnClickListener(this);

        this.refreshUI();
    }

    public void refreshUI() {

        IChatRoomCallback callback = new IChatRoomCallback() {

            @Override
            public void onSuccess(Bundle data) {
                String userList = data.getString("userList");
                MemberManagerActivity.this.resetUserList(userList);

            }

            @Override
            public void onFail(int code, String message, Bundle data) {
                MessageBox.show(MemberManagerActivity.this, "", code, message);
            }
        };
        // The reply arrives through the callback; the list stays empty until onSuccess parses it.
        Chat.getUserStatusByChatRoom(this, new CallbackHelper(this, callback).newGetUserStatusByChatRoomCallback(), roomInfo.getChatId());

    }

    public boolean isOwner() {
        // Requires roomInfo to be non-null; the owner id and the current user id must match
        // exactly.
        return roomInfo.getOwner().equals(Chat.getCurrentUser().userId);
    }

    void resetUserList(String userListInfo) {
        // A null or empty reply clears the displayed list instead of keeping the old members.
        if (StringUtil.isNullOrEmpty(userListInfo)) {
            this.resetUserList(new ArrayList<UserInfo>());
            return;
        }

        // 用户记录以制表符分隔,每条记录的字段以 ^$^ 分隔
        String[] tempList = userListInfo.split("\t");

        ArrayList<UserInfo> userList = new ArrayList<UserInfo>(tempList.length);
        for (String tempInfo : tempList) {

            // The separator is escaped because ^ and $ are regex metacharacters in split.
            String[] infos = tempInfo.split("\\^\\$\\^");
            // Records with fewer than four fields are skipped and extra fields are ignored; e.g.
            // "u1^$^on^$^icon^$^3\tu2^$^off" yields only u1, with status on, icon icon and level
            // 3.
            if (infos.length >= 4) {
                UserInfo user = new UserInfo();
                user.setUserId(infos[0]);
                user.setStatus(infos[1]);
                user.setIconUrl(infos[2]);
                user.setLevel(infos[3]);
                userList.add(user);
            }
        }
        this.resetUserList(userList);
    }

    void resetUserList(List<UserInfo> userList) {
        // Clearing and refilling the shared list, then notifying the adapter, redraws the view
        // with the new members.
        users.clear();
        users.addAll(userList);
        userInfoAdapter.notifyDataSetChanged();
    }

    void onCloseClick() {
        this.finish();
    }

    @Override
    public void onBarHide() {
    }

    @Override
    public void onBarShow() {
    }

    public void onDeleteClick(final int pos) {
        // pos indexes the users list as displayed; the chosen UserInfo is kept final so the
        // callback can match it by id.
        final UserInfo user = users.get(pos);
        // The current user cannot remove themselves; this check runs before any request is sent.
        if (user.getUserId().equals(Chat.getCurrentUser().userId)) {
            MessageBox.show(this, "", "不可删除本人");
            return;
        }
        IChatRoomCallback callback = new IChatRoomCallback() {
            @Override
            public void onSuccess(Bundle data) {
                // Removes the deleted member by userId, because the list may have been reloaded
                // before the callback arrives.
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).getUserId().equals(user.getUserId())) {
                        users.remove(i);
                        break;
                    }
                }
                userInfoAdapter.notifyDataSetChanged();
                // Tells RoomSettingsActivity to reload its member count.
                Intent data1 = new Intent(MemberManagerActivity.this, RoomSettingsActivity.class);
                data1.putExtra("needRefresh", true);
                // The result code is RESULT_CANCELED; the refresh request is carried only by the
                // needRefresh extra.
                setResult(RESULT_CANCELED, data1);
            }

            @Override
            public void onFail(int code, String message, Bundle data) {
                MessageBox.show(MemberManagerActivity.this, "", code, message);
            }
        };
        Chat.deleteUserFromChatRoom(this, new CallbackHelper(this, callback).newDeleteUserFromChatRoomCallback(), roomInfo.getChatId(),
                user.getUserId());
    }

    public void onChatClick(int pos) {
        UserInfo user = users.get(pos);
        // Private chat with oneself is refused; otherwise ChatActivity is started for a result
        // with the member id as userName, so returning reloads the list.
        if (user.getUserId().equals(Chat.getCurrentUser().userId)) {
            MessageBox.show(this, "", "不可与本人私聊");
            return;
        }
        Intent intent = null;
        if (ChatActivity.sLobbyChatActivity != null) {
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userName", user.getUserId());
            this.startActivityForResult(intent, CHAT_CODE);
        } else {
            intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userName", user.getUserId());
            this.startActivityForResult(intent, CHAT_CODE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getId(this, "R.id.btn_title_left")) {
            this.onCloseClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sMemberManagerActivity = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the member list after any returning activity, whatever the request or result
        // code.
        refreshUI();
    }
}
