package com.dalrolor.iotaccountkey;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.http.gask.BaseGaskHttpQuery;
import com.dalrolor.iotaccountkey.service.SendLogServiceManageUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stub.HttpStub;
import stub.gask.GaskStub;

/**
 * What every Gask job test starts from: the stand-in running and empty, Gask initialised as the
 * app does it, and an Activity to start Gask screens from.
 */
public abstract class GaskTestBase {
    protected static final int GAME = 89;
    protected static final String ME = "mid-me";
    protected static final String OTHER = "mid-other";
    protected Activity host;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startGask() throws Exception {
        HttpStub.start();
        GaskStub.install();
        GaskStub.reset();
        // AkApplication keeps its database helpers, and the log upload its alarm, in statics; each
        // test has its own application
        for (String name : new String[]{"logSQLiteOpenHelper", "gaskSQLiteOpenHelper"}) {
            Field f = AkApplication.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // the phone is on Wi-Fi (a network with a type name, which AkCommonUtils reports)
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
        typeName.setAccessible(true);
        typeName.set(wifi, "WIFI");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
                NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Field logService = SendLogServiceManageUtil.class.getDeclaredField("mSendLogServiceRunning");
        logService.setAccessible(true);
        logService.set(null, false);
        Gask.initialize(RuntimeEnvironment.getApplication());
        Gask.clearLoginInfo();
        ApiClient.setNewQues(false);
        ApiClient.setNewAdopted(false);
        host = Robolectric.setupActivity(Activity.class);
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

    /** The next screen the code started, built and shown. */
    protected <T extends Activity> T startedScreen(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    /** The same, with its controller; an intent by action goes to the activity it resolves to. */
    protected <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            ActivityInfo a = from.getPackageManager().resolveActivity(next, 0).activityInfo;
            next.setComponent(new ComponentName(a.packageName, a.name));
        }
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        screens.add(controller);
        return controller;
    }

    /** Leaves the screens the test opened, as the user would (their polls stop). */
    @After
    public void leaveScreens() {
        for (ActivityController<?> controller : screens) {
            controller.pause().stop().destroy();
        }
        screens.clear();
    }

    protected static ListAdapter data(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    protected static <V extends View> V find(View root, Class<V> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first view under root, root included, that matches; null if none. */
    protected static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), match);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected static int loginUid() {
        return BaseGaskHttpQuery.mLoginedUserId;
    }
}
