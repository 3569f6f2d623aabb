package com.dalrolor.ghome.sdk;

import static com.dalrolor.ghome.sdk.GHomeLoginTest.click;
import static com.dalrolor.ghome.sdk.GHomeLoginTest.smsSentFrom;
import static com.dalrolor.ghome.sdk.GHomeLoginTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dalrolor.iot.R;
import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.viewhodler.GLoginDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.HttpStub;
import stub.signin.SignInStub;

/**
 * GHomeOffline, the SDK's second facade, for a caller that uses it: its initialise brings the
 * server's SMS centre, so the login dialog offers the one-step SMS login.
 */
@RunWith(RobolectricTestRunner.class)
public class GHomeOfflineTest {

    private static final String PHONE = "+86-13800000000";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @BeforeClass
    public static void startStandIn() throws Exception {
        HttpStub.start();
        SignInStub.install();
    }

    @After
    public void tearDown() {
        GLoginDialog.hasShowDialog = false;
        GHomeOffline.getInstance().destroy(activity);
        GamePlus.setSmsCenter(null);
        Assembly.smsLogin_enable = 0;
    }

    @Test
    public void oneStepSmsLoginRegistersTheSendingPhoneAndLogoutEndsIt() throws Exception {
        List<Integer> codes = initialiseWithOneStepLogin();
        assertEquals(0, (int) codes.get(0));

        // GHomeOffline's own login is a guest login; the account login is the SDK's dialog.
        List<Map<String, String>> logins = new ArrayList<>();
        GamePlus.my_loginView(activity, (code, msg, data) -> logins.add(data));
        waitFor("login dialog", () -> ShadowDialog.getLatestDialog() instanceof GLoginDialog);
        click(ShadowDialog.getLatestDialog(), R.id.gl_btn_onestep_register);
        assertEquals("10690001", smsSentFrom(activity, PHONE).getDestinationAddress());
        waitFor("login", () -> !logins.isEmpty());
        assertEquals(SignInStub.userid(PHONE), logins.get(0).get("userid"));
        assertEquals(SignInStub.userid(PHONE), SignInStub.userForTicket(logins.get(0).get("ticket")));

        codes.clear();
        GHomeOffline.getInstance().logout(activity, (code, msg, data) -> codes.add(code));
        waitFor("logout", () -> !codes.isEmpty());
        assertEquals(0, (int) codes.get(0));
        assertEquals("", GamePlus.getLoginInfo(activity).getUserid());
    }

    @Test
    public void oneStepSmsLoginTheServerRefusesShowsItsMessageAndEnds() throws Exception {
        initialiseWithOneStepLogin();

        List<Integer> logins = new ArrayList<>();
        GamePlus.my_loginView(activity, (code, msg, data) -> logins.add(code));
        waitFor("login dialog", () -> ShadowDialog.getLatestDialog() instanceof GLoginDialog);
        click(ShadowDialog.getLatestDialog(), R.id.gl_btn_onestep_register);
        SignInStub.dropSessions();
        smsSentFrom(activity, PHONE);
        waitFor("refusal", () -> !logins.isEmpty());
        assertEquals(18, (int) logins.get(0));
        waitFor("message", () -> "会话已过期，请重试".equals(GHomeLoginTest.toast()));
    }

    /** Initialises GHomeOffline with a server that offers the one-step SMS login; its codes. */
    private List<Integer> initialiseWithOneStepLogin() throws Exception {
        SignInStub.reset();
        GamePlus.resetSecureKey();
        SignInStub.setConfig("smsLogin_enable", 1);
        SignInStub.setConfig("smsCenterNo", "{\"default\":\"10690001\"}");
        List<Integer> codes = new ArrayList<>();
        GHomeOffline.getInstance().initialize(activity, "1314", (code, msg, data) -> codes.add(code));
        waitFor("initialise", () -> !codes.isEmpty());
        return codes;
    }
}
