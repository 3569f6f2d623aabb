package com.dalrolor.iotplus.chat;

import static com.dalrolor.iotplus.chat.ChatTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.dalrolor.iotplus.chat.ChatTestSupport.Result;
import com.dalrolor.iotplus.chat.api.BaseChatSdk;
import com.dalrolor.iotplus.chat.ui.api.Chat;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.HttpStub;
import stub.chat.ChatPeer;
import stub.chat.ChatSessionStub;

/** Private chat through the SDK against the session stand-in; the other user is a ChatPeer. */
@RunWith(RobolectricTestRunner.class)
public class ChatSessionTest {

    private Context ctx;
    private String me;
    private final BlockingQueue<Bundle> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        HttpStub.start();
        ChatSessionStub.install();
        ctx = RuntimeEnvironment.getApplication();
        BaseChatSdk.initialize(ctx, null, "1314", "chat-key", new Bundle());
        // the app's receiver, as the app sets it; Chat keeps its own receiver for the chat window
        Chat.setTalkReceiver((msgId, from, to, type, message, time, data) -> {
            Bundle b = new Bundle(data);
            b.putString("talkId", msgId);
            b.putString("from", from);
            b.putInt("type", type);
            b.putString("message", message);
            received.add(b);
        });
        me = "u" + System.nanoTime();
    }

    @After
    public void tearDown() {
        Chat.setTalkReceiver(null);
        BaseChatSdk.destroy();
    }

    private void login() {
        ChatSessionStub.acceptTicket(me, "ticket-" + me);
        Result r = new Result();
        Bundle b = new Bundle();
        b.putString("ticket", "ticket-" + me);
        BaseChatSdk.login(ctx, r::set, 0, me, b);
        assertEquals(0, await(r).code);
    }

    private ChatPeer peer(String userId) throws Exception {
        ChatSessionStub.acceptTicket(userId, "ticket-" + userId);
        return new ChatPeer("1314-0-" + userId, "ticket-" + userId);
    }

    private Bundle nextReceived() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Bundle b = received.poll(50, TimeUnit.MILLISECONDS);
            if (b != null) {
                return b;
            }
            await(() -> true, 1);
        }
        throw new AssertionError("nothing pushed");
    }

    private JSONArray history(String userId) throws Exception {
        Result r = new Result();
        BaseChatSdk.searchPrivateChatDetail(ctx, r::set, userId, 0, 20);
        assertEquals(0, await(r).code);
        return new JSONArray(r.data.getString("talkList"));
    }

    private int unreadCount() {
        Result r = new Result();
        BaseChatSdk.getUnreadCount(ctx, r::set);
        assertEquals(0, await(r).code);
        return r.data.getInt("count");
    }

    private Result chatList() {
        Result r = new Result();
        BaseChatSdk.searchAllChatList(ctx, r::set);
        assertEquals(0, await(r).code);
        return r;
    }

    @Test
    public void talksWithAnotherUserKeepsHistoryAndDeletes() throws Exception {
        login();
        String other = "p" + System.nanoTime();
        try (ChatPeer peer = peer(other)) {
            Result sent = new Result();
            BaseChatSdk.talk(ctx, sent::set, other, 1, "hello there", null, null);
            assertEquals(0, await(sent).code);
            Map<String, Object> got = peer.nextTalk(10);
            assertNotNull(got);
            assertEquals("1314-0-" + me, got.get("from"));
            assertEquals("hello there", got.get("message"));

            peer.talk("1314-0-" + me, 1, "hi back");
            Bundle live = nextReceived();
            assertEquals(other, live.getString("from"));
            assertEquals("hi back", live.getString("message"));

            JSONArray talks = history(other);
            assertEquals(2, talks.length());
            assertEquals(me, talks.getJSONObject(0).getString("from"));
            assertEquals("hello there", talks.getJSONObject(0).getString("message"));
            assertEquals("hi back", talks.getJSONObject(1).getString("message"));

            Result del = new Result();
            BaseChatSdk.deleteTalk(ctx, del::set, sent.data.getString("talkId"));
            assertEquals(0, await(del).code);
            talks = history(other);
            assertEquals(1, talks.length());
            assertEquals("hi back", talks.getJSONObject(0).getString("message"));
        }
    }

    @Test
    public void sendsTheCallersExtraInfoWhateverTheText() throws Exception {
        login();
        String other = "x" + System.nanoTime();
        try (ChatPeer peer = peer(other)) {
            Result sent = new Result();
            BaseChatSdk.talk(ctx, sent::set, other, 1, "testorder", null, "{\"note\":\"1\"}");
            assertEquals(0, await(sent).code);
            Map<String, Object> got = peer.nextTalk(10);
            assertEquals("testorder", got.get("message"));
            assertEquals("{\"note\":\"1\"}", got.get("extraInfo"));
        }
    }

    @Test
    public void countsUnreadPerUserAndClearsThem() throws Exception {
        String other = "q" + System.nanoTime();
        try (ChatPeer peer = peer(other)) {
            // one message while offline, handed over at login; one pushed live
            peer.talk("1314-0-" + me, 1, "while you were away");
            login();
            nextReceived();
            peer.talk("1314-0-" + me, 1, "now");
            nextReceived();

            assertEquals(2, unreadCount());
            Result list = chatList();
            assertTrue(list.data.getString("roomList"), list.data.getString("roomList").contains("2^$^" + other + "^$^"));
            assertTrue(list.data.getString("roomList").matches(".*\\^\\$\\^2\\^\\$\\^[^\\t]*$"));
            assertEquals("1^$^now", list.data.getString("lastTalk-" + other));

            // a message of mine keeps the other's unread count
            Result sent = new Result();
            BaseChatSdk.talk(ctx, sent::set, other, 1, "reading soon", null, null);
            assertEquals(0, await(sent).code);
            assertTrue(chatList().data.getString("roomList").matches(".*\\^\\$\\^2\\^\\$\\^[^\\t]*$"));

            Result clear = new Result();
            BaseChatSdk.clearPrivateChatUnreadFlag(ctx, clear::set, other);
            assertEquals(0, await(clear).code);
            assertEquals(0, unreadCount());
            assertTrue(chatList().data.getString("roomList").matches(".*\\^\\$\\^0\\^\\$\\^[^\\t]*$"));
        }
    }

    @Test
    public void reconnectsAfterTheConnectionDropsAndGetsWhatCameMeanwhile() throws Exception {
        login();
        String other = "r" + System.nanoTime();
        try (ChatPeer peer = peer(other)) {
            ChatSessionStub.dropConnection("1314-0-" + me);
            await(() -> !ChatSessionStub.isOnline("1314-0-" + me), 10);
            peer.talk("1314-0-" + me, 1, "sent while you were cut off");
            // the SDK checks its connection once a second on its own thread
            ChatTestSupport.awaitTicking(() -> ChatSessionStub.isOnline("1314-0-" + me), 30);
            Bundle got = nextReceived();
            assertEquals("sent while you were cut off", got.getString("message"));
        }
    }

    @Test
    public void keepsTheSessionWhenTheServerChangesItsKey() throws Exception {
        // Chat's own initialize logs out when the server reports the session gone
        Result init = new Result();
        Chat.initialize(ctx, init::set, "1314", "chat-key", new Bundle());
        login();
        String other = "k" + System.nanoTime();
        ChatSessionStub.newKeys();
        try (ChatPeer peer = peer(other)) {
            ChatSessionStub.dropConnection("1314-0-" + me);
            await(() -> !ChatSessionStub.isOnline("1314-0-" + me), 10);
            peer.talk("1314-0-" + me, 1, "after the update");
            ChatTestSupport.awaitTicking(() -> ChatSessionStub.isOnline("1314-0-" + me), 40);
            assertEquals("after the update", nextReceived().getString("message"));
            assertEquals(me, Chat.getCurrentUser().userId);
        }
    }

    @Test
    public void systemEventReachesTheListener() throws Exception {
        login();
        ChatSessionStub.pushSystemEvent("1314-0-" + me, "你已在其他设备登录",
                "{\"type\":\"4\",\"title\":\"下线通知\",\"text\":\"你已在其他设备登录\"}");
        Bundle event = nextReceived();
        assertEquals(ChatSessionStub.SYSTEM_USER, event.getString("from"));
        assertEquals("{\"type\":\"4\",\"title\":\"下线通知\",\"text\":\"你已在其他设备登录\"}", event.getString("extraInfo"));
    }
}
