package com.dalrolor.iotplus.chat;

import static com.dalrolor.iotplus.chat.ChatTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.dalrolor.iotplus.chat.ChatTestSupport.Result;
import com.dalrolor.iotplus.chat.api.BaseChatSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.HttpStub;
import stub.chat.ChatSessionStub;

@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        HttpStub.start();
        ChatSessionStub.install();
        ctx = RuntimeEnvironment.getApplication();
        BaseChatSdk.initialize(ctx, null, "1314", "chat-key", new Bundle());
    }

    @After
    public void tearDown() {
        BaseChatSdk.destroy();
    }

    private Result login(String userId, String ticket) {
        Result r = new Result();
        Bundle b = new Bundle();
        b.putString("ticket", ticket);
        b.putString("nickName", userId + " nick");
        BaseChatSdk.login(ctx, r::set, 0, userId, b);
        return await(r);
    }

    @Test
    public void logsInWithTicketAndLogsOut() {
        ChatSessionStub.acceptTicket("login-alice", "ticket-alice");

        assertEquals(0, login("login-alice", "ticket-alice").code);
        assertTrue(ChatSessionStub.isOnline("1314-0-login-alice"));
        assertEquals("login-alice", BaseChatSdk.getCurrentUser().userId);

        Result out = new Result();
        BaseChatSdk.logout(ctx, out::set);
        assertEquals(0, await(out).code);
        await(() -> !ChatSessionStub.isOnline("1314-0-login-alice"), 10);
        assertNull(BaseChatSdk.getCurrentUser().userId);
    }

    @Test
    public void refusesTicketTheSignInNeverIssued() {
        ChatSessionStub.acceptTicket("login-bob", "ticket-bob");

        assertNotEquals(0, login("login-bob", "forged").code);
        assertFalse(ChatSessionStub.isOnline("1314-0-login-bob"));
    }
}
