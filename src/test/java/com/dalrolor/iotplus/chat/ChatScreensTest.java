package com.dalrolor.iotplus.chat;

import static com.dalrolor.iotplus.chat.ChatTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ChatTestSupport.Result;
import com.dalrolor.iotplus.chat.ui.ChatActivity;
import com.dalrolor.iotplus.chat.ui.CreateRoomActivity;
import com.dalrolor.iotplus.chat.ui.LobbyActivity;
import com.dalrolor.iotplus.chat.ui.MainActivity;
import com.dalrolor.iotplus.chat.ui.MeActivity;
import com.dalrolor.iotplus.chat.ui.MemberManagerActivity;
import com.dalrolor.iotplus.chat.ui.RoomInfoActivity;
import com.dalrolor.iotplus.chat.ui.RoomSettingsActivity;
import com.dalrolor.iotplus.chat.ui.SysInfoActivity;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.entity.ChatRoomInfo;
import com.dalrolor.iotplus.chat.ui.entity.DataCache;
import com.dalrolor.mcommon.util.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stub.HttpStub;
import stub.chat.ChatPeer;
import stub.chat.ChatSessionStub;

/** The lobby, main, profile and room screens, started the way the SDK's screens start them. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    private Application app;
    private Activity host;
    private String me;

    @Before
    public void setUp() throws Exception {
        HttpStub.start();
        ChatSessionStub.install();
        app = RuntimeEnvironment.getApplication();
        Chat.initialize(app, null, "1314", "chat-key", new Bundle());
        me = "s" + System.nanoTime();
        ChatSessionStub.acceptTicket(me, "ticket-" + me);
        Result r = new Result();
        Bundle b = new Bundle();
        b.putString("ticket", "ticket-" + me);
        Chat.login(app, r::set, 0, me, b);
        assertEquals(0, await(r).code);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Chat.destroy();
    }

    private Intent open(String pageId, Bundle extras) {
        Result opened = new Result();
        Chat.open(host, opened::set, pageId, extras);
        assertEquals(0, await(opened).code);
        return shadowOf(host).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertNotNull(type.getName() + " in the manifest",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends View> T view(Activity a, String name) {
        return a.findViewById(ResourceHelper.getId(a, "R.id." + name));
    }

    @Test
    public void lobbyListsConversationsAndOpensTheChat() throws Exception {
        String other = "t" + System.nanoTime();
        ChatSessionStub.acceptTicket(other, "ticket-" + other);
        try (ChatPeer peer = new ChatPeer("1314-0-" + other, "ticket-" + other)) {
            peer.talk("1314-0-" + me, 1, "are you there");
        }
        Intent intent = open("6", null);
        LobbyActivity lobby = start(LobbyActivity.class, intent);
        ListView rows = view(lobby, "lv_room_list");
        await(() -> {
            lobby.refreshUI(false);
            return rows.getAdapter().getCount() == 1;
        }, 20);
        ChatRoomInfo row = (ChatRoomInfo) rows.getAdapter().getItem(0);
        assertEquals(other, row.getUserId());
        assertEquals("are you there", row.getLeatestMsg());
        assertEquals(1, row.getUnreadCount());

        rows.performItemClick(null, 0, 0);
        await(() -> shadowOf(lobby).peekNextStartedActivity() != null, 20);
        Intent chat = shadowOf(lobby).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other, chat.getStringExtra("userName"));
    }

    @Test
    public void opensAPageFromTheApplicationContext() {
        Result opened = new Result();
        Chat.open(app, opened::set, "6", null);
        assertEquals(0, await(opened).code);
        start(LobbyActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mainProfileRoomAndSystemScreensOpen() {
        Bundle nav = new Bundle();
        nav.putInt("showNavBar", 1);
        MainActivity main = start(MainActivity.class, open("1", nav));
        // page 1 opens my rooms at once; the SDK's server has no rooms, so the list is empty
        LobbyActivity myRooms = start(LobbyActivity.class, shadowOf(main).getNextStartedActivity());
        await(() -> view(myRooms, "txt_empty").getVisibility() == View.VISIBLE, 10);

        view(main, "btn_nav_me").performClick();
        MeActivity profile = start(MeActivity.class, shadowOf(main).getNextStartedActivity());
        assertFalse(profile.isFinishing());

        view(profile, "btn_create").performClick();
        CreateRoomActivity create = start(CreateRoomActivity.class, shadowOf(profile).getNextStartedActivity());
        assertEquals(app.getString(ResourceHelper.getId(app, "R.string.sdo_create_room")),
                ((TextView) view(create, "txt_title")).getText().toString());

        // a room as a room list leaves it for the room screens
        ChatRoomInfo room = new ChatRoomInfo();
        room.setChatId("room-1");
        room.setSubject("花园");
        room.setType(ChatRoomInfo.ROOM_ROOM);
        room.setOwner(me);
        room.setUserCount(2);
        DataCache.getInstance().updateCache(Collections.singletonList(room));
        Intent forRoom = new Intent().putExtra("chatId", "room-1");
        RoomInfoActivity info = start(RoomInfoActivity.class, new Intent(forRoom).setClass(app, RoomInfoActivity.class));
        assertEquals("花园", ((TextView) view(info, "edit_subject")).getText().toString());
        RoomSettingsActivity settings = start(RoomSettingsActivity.class,
                new Intent(forRoom).setClass(app, RoomSettingsActivity.class));
        assertFalse(settings.isFinishing());
        MemberManagerActivity members = start(MemberManagerActivity.class,
                new Intent(forRoom).setClass(app, MemberManagerActivity.class));
        assertFalse(members.isFinishing());
        SysInfoActivity sys = start(SysInfoActivity.class, new Intent(app, SysInfoActivity.class));
        assertFalse(sys.isFinishing());
    }
}
