package com.dalrolor.iot.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.message.MessageFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.model.LoginStatus;
import com.dalrolor.iot.service.ServiceChatApi;
import com.dalrolor.iot.service.ServiceGHomeApi;
import com.dalrolor.iotplus.chat.ChatTestSupport;
import com.dalrolor.iotplus.chat.api.BaseChatSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stub.HttpStub;
import stub.app.AppServer;
import stub.app.SocialActions;
import stub.chat.ChatSessionStub;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * What the social jobs' tests start from: the app server stand-in with the social actions, empty;
 * the user ME logged in to it as the app's login leaves it; an Activity to start screens from.
 */
public abstract class SocialTestBase {
    protected static final String ME = "me";
    protected static final String OTHER = "other";
    protected Activity host;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        HttpStub.start();
        AppServer.install();
        SocialActions.install();
        SocialActions.POSTS.clear();
        SocialActions.FRIENDS.clear();
        SocialActions.REQUESTS.clear();
        SocialActions.PRAISES.clear();
        SocialActions.REPORTS.clear();
        SocialActions.userInfo = userId -> {
            JsonObject o = new JsonObject();
            o.addProperty("userId", userId);
            o.addProperty("nickName", "nick-" + userId);
            return o;
        };
        LoginStatus status = new LoginStatus();
        status.userId = ME;
        status.BpeSessionId = AppServer.openSession(ME);
        ServiceGHomeApi.loginGFriendSuccess(status, ME, new ServiceGHomeApi.LoginCallback() {
            @Override
            public void callback() {
            }
        });
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> c : screens) {
            c.get().finish();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (ChatSessionStub.isOnline("1314-0-" + ME)) {
            // the chat login outlives the test in the process, as the app's logout ends it; the
            // next test starts once the SDK has taken the answer and closed its connection, so
            // that answer cannot close the next test's login
            ChatTestSupport.Result out = new ChatTestSupport.Result();
            BaseChatSdk.logout(host.getApplicationContext(), out::set);
            waitFor("the chat logout", () -> out.done);
        }
    }

    /** Runs the main looper until the condition holds (30 s at most). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The next screen the code started from the given one, built and shown. */
    protected <T extends Activity> T startedScreen(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("expected " + type.getSimpleName() + " to be started");
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        screens.add(c);
        return c.get();
    }

    /** ME's chat login, as the app's login starts it: the app session is the chat ticket. */
    protected void logInToChat() throws Exception {
        ChatSessionStub.install();
        ChatSessionStub.acceptTicket(ME, Session.loginStatus.BpeSessionId);
        ServiceChatApi.login(host);
        waitFor("the chat login", () -> ChatSessionStub.isOnline("1314-0-" + ME));
        ChatTestSupport.idleChatThread();
        waitFor("the chat login", () -> ChatSessionStub.isOnline("1314-0-" + ME));
    }

    /** OTHER's app calls an app server action with the given fields. */
    protected static void asOther(String action, String fields) throws Exception {
        JsonObject body = JsonParser.parseString(fields).getAsJsonObject();
        body.addProperty("BpeSessionId", AppServer.openSession(OTHER));
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + AppServer.HOST + AppServer.PREFIX + action).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(reply, 0, JsonParser.parseString(reply).getAsJsonObject().get("resultCode").getAsInt());
    }

    /** Opens ME's message tab; returns it once it shows the row titled title, with an unread count or without. */
    protected GenericFragmentActivity messageTabWith(String title, boolean unread) throws Exception {
        MessageFragment.goAlone(host);
        GenericFragmentActivity tab = startedScreen(host, GenericFragmentActivity.class);
        waitFor("the row " + title, () -> messageRow(tab, title, unread) != null);
        return tab;
    }

    /** Taps the message tab's row titled title, shown with its unread count; returns the screen it opens. */
    protected <T extends Activity> T tapMessageRow(GenericFragmentActivity tab, String title, Class<T> type) {
        View row = messageRow(tab, title, true);
        ListView list = tab.findViewById(R.id.list);
        list.performItemClick(row, list.getPositionForView(row), 0);
        return startedScreen(tab, type);
    }

    /**
     * Taps the message tab's unread row titled title; once the list it opens shows one row, checks
     * that row and goes back, and the tab then shows the row read.
     */
    protected void readTheOneRowUnder(String title, Consumer<View> check) throws Exception {
        GenericFragmentActivity tab = messageTabWith(title, true);
        GenericFragmentActivity screen = tapMessageRow(tab, title, GenericFragmentActivity.class);
        Intent asked = shadowOf(tab).getNextStartedActivityForResult().intent;
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list)).getRefreshableView();
        waitFor("the row under " + title, () -> rows(list).size() == 1);
        check.accept(rows(list).get(0));

        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(tab).receiveResult(asked, shadowOf(screen).getResultCode(), null);
        messageTabWith(title, false);
    }

    /** The message tab's row titled title, with an unread count shown or not; null if none. */
    protected static View messageRow(Activity tab, String title, boolean unread) {
        for (View row : rows(tab.findViewById(R.id.list))) {
            if (title.contentEquals(((TextView) row.findViewById(R.id.tvTitle)).getText())
                    && (row.findViewById(R.id.tvUnreadCount).getVisibility() == View.VISIBLE) == unread) {
                return row;
            }
        }
        return null;
    }

    /** Whether the view shows whole within its window, where a user can see and tap it. */
    public static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight();
    }

    /** The list's rows below its headers, as shown. */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
