package com.dalrolor.iot.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.ctrlui.SwitchButton;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.viewhodler.GLoginDialog;
import com.dalrolor.ghome.sdk.GHome;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stub.HttpStub;
import stub.app.AppServer;
import stub.app.CoreActions;
import stub.chat.ChatSessionStub;
import stub.signin.SignInStub;

/**
 * The start of the app against the stand-ins: login through the account SDK and loginMobile,
 * routing by new or known user, the device list and a device's on/off switch.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String PHONE = "13900000000";

    private ActivityController<LoginActivity> login;

    @BeforeClass
    public static void startStandIns() throws Exception {
        HttpStub.start();
        SignInStub.install();
        ChatSessionStub.install();
        AppServer.install();
        CoreActions.install();
    }

    @Before
    public void setUp() {
        SignInStub.reset();
        CoreActions.reset();
        GamePlus.resetSecureKey();
        // Another test's login may still be held in the process: start logged out.
        com.dalrolor.iot.service.ServiceGHomeApi.onlyClearGFriendLoginStatus();
        GLoginDialog.hasShowDialog = false;
        HomeActivity.showingKickDialog = false;
    }

    @After
    public void tearDown() {
        // Close what a test left open, so the next one starts from a fresh GHome.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof GLoginDialog && d.isShowing()) {
                d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        }
        GLoginDialog.hasShowDialog = false;
        if (login != null) {
            GHome.getInstance().destroy(login.get());
        }
        com.dalrolor.iot.service.ServiceGHomeApi.onlyClearGFriendLoginStatus();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens LoginActivity, logs in through the SDK's dialog; returns the page it went on to. */
    private Intent logIn(String password) {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        View d = loginDialog();
        ((EditText) d.findViewById(R.id.gl_edit_login_phone)).setText(PHONE);
        ((EditText) d.findViewById(R.id.gl_edit_login_pw)).setText(password);
        d.findViewById(R.id.gl_btn_login_submit).performClick();
        waitFor("next page", () -> shadowOf(login.get()).peekNextStartedActivity() != null);
        return shadowOf(login.get()).getNextStartedActivity();
    }

    private String seedUser(String userInfo) {
        String userId = SignInStub.addAccount("+86-" + PHONE, "secret1");
        CoreActions.loadSeed("{\"users\":[{\"userId\":\"" + userId + "\"" + userInfo + "}],"
                + "\"devices\":[{\"owner\":\"" + userId + "\",\"mcuid\":\"m1\",\"mcuname\":\"客厅灯\",\"isonline\":1,"
                + "\"datatype\":1,\"datapoint\":\"{\\\"status\\\":0}\",\"gourl\":\"http://smart.example/vue/devices/light.js\"}]}");
        return userId;
    }

    @Test
    public void aKnownUserLogsInAndSeesItsDevicesAndSwitchesOne() {
        seedUser(",\"nickName\":\"小明\"");
        Intent next = logIn("secret1");
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.get().isFinishing());
        assertNotNull(Session.loginStatus);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Fragment devices = home.getSupportFragmentManager().findFragmentByTag("devices");
        RecyclerView list = findRecycler(devices.getView());
        waitFor("device row", () -> {
            layout(list);
            return rowNamed(list, "客厅灯") != null;
        });

        SwitchButton sb = rowNamed(list, "客厅灯").findViewById(R.id.sb_ios);
        sb.performClick();
        waitFor("device switched on", () -> CoreActions.DEVICES.get("m1").get("datapoint").getAsString().contains("\"status\":1"));
        assertTrue(sb.isChecked());
    }

    @Test
    public void aNewUserGoesToTheGuide() {
        seedUser("");
        Intent next = logIn("secret1");
        assertEquals(GenericFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- helpers ----

    /** The account SDK's login screen, once its dialog shows it. */
    private static View loginDialog() {
        waitFor("login dialog", () -> ShadowDialog.getLatestDialog() instanceof GLoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor("login screen", () -> decor.findViewById(R.id.gl_btn_login_submit) != null);
        return decor;
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                && v.getId() != R.id.menu_view) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.news_title_home);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
