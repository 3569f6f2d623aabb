package com.dalrolor.iot.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalrolor.iot.model.LoginStatus;
import com.dalrolor.iot.service.ServiceGHomeApi;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.HttpStub;
import stub.app.AppServer;
import stub.app.SocialActions;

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
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            c.get().finish();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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

    /** The list's rows below its headers, as shown. */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
