package com.dalrolor.ghome.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrolor.ghome.sdk.common.IGHomeApi;
import com.dalrolor.iot.R;
import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.customized.AlphabetListView;
import com.dalrolor.iotplus.impl.CheckPayOrderStatusDialog;
import com.dalrolor.iotplus.impl.PayActivity;
import com.dalrolor.iotplus.model.CountryCodeModel;
import com.dalrolor.iotplus.viewhodler.ShowBox;
import com.dalrolor.iotplus.viewhodler.CountryCodeView;
import com.dalrolor.iotplus.viewhodler.GLoginDialog;
import com.dalrolor.iotplus.viewhodler.LoginInputPasswordView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.HttpStub;
import stub.signin.SignInStub;

/**
 * The account SDK's jobs as the app drives them: through GHome, the login dialog and its screens,
 * against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GHomeLoginTest {

    private static final String PHONE = "13800000000";
    private static final String FULL_PHONE = "+86-" + PHONE;

    /** One GHome callback. */
    static final class Result {
        final int code;
        final String msg;
        final Map<String, String> data;

        Result(int code, String msg, Map<String, String> data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private Activity activity;
    private final List<Result> initResults = new ArrayList<>();
    private final List<Result> loginResults = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() throws Exception {
        HttpStub.start();
        SignInStub.install();
    }

    @Before
    public void setUp() {
        SignInStub.reset();
        GamePlus.resetSecureKey();
        LoginInputPasswordView.phoneNum = "";
        CountryCodeView.countryCode = "+86";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        GHome.getInstance().destroy(activity);
        GamePlus.setSmsCenter(null);
        idle();
    }

    // ---- helpers ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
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

    private IGHomeApi.Callback into(List<Result> list) {
        return (code, msg, data) -> list.add(new Result(code, msg, data));
    }

    private void initialize() {
        GHome.getInstance().initialize(activity, "1314", into(initResults));
        waitFor("initialize", () -> !initResults.isEmpty());
        assertEquals(0, initResults.get(0).code);
    }

    /** Initialises and opens the login dialog as the app does. */
    private GLoginDialog openLogin() {
        initialize();
        GHome.getInstance().login(activity, into(loginResults));
        waitFor("login dialog", () -> ShadowDialog.getLatestDialog() instanceof GLoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (GLoginDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    static void click(Dialog d, int id) {
        View v = d.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        idle();
    }

    /** The ShowBox on top, once it shows. */
    private static ShowBox showBox() {
        waitFor("message box", () -> ShadowDialog.getLatestDialog() instanceof ShowBox
                && ShadowDialog.getLatestDialog().isShowing());
        return (ShowBox) ShadowDialog.getLatestDialog();
    }

    /** Waits for the dialog to show the screen that holds this view. */
    private static void screen(Dialog d, int id) {
        waitFor("screen with view " + id, () -> d.findViewById(id) != null);
    }

    private static String codeSentTo(String phone) {
        waitFor("code sent to " + phone, () -> SignInStub.lastCode(phone) != null);
        return SignInStub.lastCode(phone);
    }

    /**
     * The SMS the SIM sent, as the platform has it: its sent report is broadcast, and the gateway
     * hands its text to the sign-in stand-in as from this phone.
     */
    public static ShadowSmsManager.TextSmsParams smsSentFrom(Activity activity, String phone) throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor("SMS sent", () -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        // SmsManager's default instance outlives a test; the next call waits for its own SMS.
        sms.clearLastSentTextMessageParams();
        sent.getSentIntent().send(activity, Activity.RESULT_OK, null);
        SignInStub.receiveSms(phone, sent.getText());
        return sent;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void loginWithPassword(GLoginDialog d, String phone, String password) {
        type(d, R.id.gl_edit_login_phone, phone);
        type(d, R.id.gl_edit_login_pw, password);
        click(d, R.id.gl_btn_login_submit);
    }

    private Result loggedIn() {
        waitFor("login callback", () -> !loginResults.isEmpty());
        return loginResults.get(loginResults.size() - 1);
    }

    // ---- jobs ----

    @Test
    public void initialiseFetchesClientConfigAndItsFlagsPickTheFirstScreen() {
        SignInStub.setConfig("guest_enable", 1);
        GLoginDialog d = openLogin();
        // guest_enable=1 in the server's config: the dialog opens on the login-type chooser.
        assertNotNull(d.findViewById(R.id.gl_btn_login_guest));
        assertNull(d.findViewById(R.id.gl_btn_login_submit));
    }

    @Test
    public void loginWithPhoneAndPassword() {
        String userid = SignInStub.addAccount(FULL_PHONE, "secret1");
        GLoginDialog d = openLogin();
        loginWithPassword(d, PHONE, "secret1");
        Result r = loggedIn();
        assertEquals(0, r.code);
        assertEquals(userid, r.data.get("userid"));
        assertEquals(userid, SignInStub.userForTicket(r.data.get("ticket")));
        assertFalse(d.isShowing());
    }

    @Test
    public void loginOpensOverAQuickLoginFileThatLacksItsKeys() throws Exception {
        File file = new File(Config.FILE_SDCARD, "com.dalrolor.ghome/quicklogin");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        try {
            assertTrue(openLogin().isShowing());
        } finally {
            file.delete();
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        SignInStub.addAccount(FULL_PHONE, "secret1");
        GLoginDialog d = openLogin();
        loginWithPassword(d, PHONE, "wrong");
        waitFor("refusal", () -> "手机号或密码错误".equals(toast()));
        assertTrue(loginResults.isEmpty());
        assertTrue(d.isShowing());
    }

    @Test
    public void aLoginWithoutAnExtensionAfterOneWithItLogsInThePlainPhone() {
        SignInStub.addAccount(FULL_PHONE, "secret1");
        GLoginDialog d = openLogin();
        loginWithPassword(d, PHONE + "#2", "wrong");
        waitFor("refusal", () -> "手机号或密码错误".equals(toast()));
        loginWithPassword(d, PHONE, "secret1");
        assertEquals(FULL_PHONE, loggedIn().data.get("phone"));
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        SignInStub.addAccount(FULL_PHONE, "secret1");
        GLoginDialog d = openLogin();
        String expected = activity.getString(R.string.gl_phone_incorrect);
        for (String phone : new String[] {"", "1380000", "1380000000x"}) {
            ShadowToast.reset();
            loginWithPassword(d, phone, "secret1");
            waitFor("refusal of \"" + phone + "\"", () -> expected.equals(toast()));
        }
        assertTrue(loginResults.isEmpty());
    }

    @Test
    public void registerANewPhoneWithItsCode() {
        GLoginDialog d = openLogin();
        click(d, R.id.gl_btn_login_next_register);
        screen(d, R.id.gl_btn_login_next);
        type(d, R.id.gl_edit_login_phone, PHONE);
        click(d, R.id.gl_btn_login_next);
        screen(d, R.id.gl_btn_login_reset_password);
        type(d, R.id.gl_edit_login_code, codeSentTo(FULL_PHONE));
        type(d, R.id.gl_edit_login_pw, "newpass1");
        click(d, R.id.gl_btn_login_reset_password);
        Result r = loggedIn();
        assertEquals(0, r.code);
        assertEquals(SignInStub.userid(FULL_PHONE), r.data.get("userid"));
        assertTrue(SignInStub.checkPassword(FULL_PHONE, "newpass1"));
    }

    @Test
    public void resetAPasswordWithACode() {
        String userid = SignInStub.addAccount(FULL_PHONE, "forgotten");
        GLoginDialog d = openLogin();
        click(d, R.id.gl_btn_login_lost_pw);
        screen(d, R.id.gl_btn_login_next);
        type(d, R.id.gl_edit_login_phone, PHONE);
        click(d, R.id.gl_btn_login_next);
        screen(d, R.id.gl_btn_login_reset_password);
        String code = codeSentTo(FULL_PHONE);
        // As a user types once the app says the code is sent: the app's toasts share one text.
        waitFor("code sent shown", () -> activity.getString(R.string.gl_sms_sent).equals(toast()));
        type(d, R.id.gl_edit_login_code, "000000".equals(code) ? "111111" : "000000");
        type(d, R.id.gl_edit_login_pw, "newpass2");
        click(d, R.id.gl_btn_login_reset_password);
        waitFor("wrong code refused", () -> "验证码错误".equals(toast()));
        assertTrue(loginResults.stream().noneMatch(r -> r.code == 0));
        type(d, R.id.gl_edit_login_code, code);
        click(d, R.id.gl_btn_login_reset_password);
        waitFor("login", () -> loginResults.stream().anyMatch(r -> r.code == 0));
        assertEquals(userid, loggedIn().data.get("userid"));
        assertTrue(SignInStub.checkPassword(FULL_PHONE, "newpass2"));
    }

    @Test
    public void pickACountryCodeFromTheAlphabetList() {
        SignInStub.addAccount("+65-91234567", "secret1");
        GLoginDialog d = openLogin();
        click(d, R.id.gl_edit_login_phone_countrycode);
        screen(d, R.id.alphabetListView);
        ListView list = ((AlphabetListView) d.findViewById(R.id.alphabetListView)).listView;
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("+65".equals(((CountryCodeModel) list.getAdapter().getItem(i)).getCode())) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        screen(d, R.id.gl_btn_login_submit);
        assertEquals("+65", ((TextView) d.findViewById(R.id.gl_login_phone_countrycode)).getText().toString());
        loginWithPassword(d, "91234567", "secret1");
        assertEquals(SignInStub.userid("+65-91234567"), loggedIn().data.get("userid"));
    }

    /** Logs in with the password and waits for the result. */
    private Result passwordLogin() {
        GLoginDialog d = openLogin();
        loginWithPassword(d, PHONE, "secret1");
        Result r = loggedIn();
        assertEquals(0, r.code);
        return r;
    }

    /** As after a restart: no session, GHome to initialise again. */
    private void restart() {
        GHome.getInstance().destroy(activity);
        idle();
        GamePlus.resetSecureKey();
        initResults.clear();
        loginResults.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void autoLoginWithTheSavedUserAndKeyOnTheNextStart() {
        String userid = SignInStub.addAccount(FULL_PHONE, "secret1");
        passwordLogin();
        restart();
        initialize();
        GHome.getInstance().login(activity, into(loginResults));
        Result r = loggedIn();
        assertEquals(0, r.code);
        assertEquals(userid, r.data.get("userid"));
        assertEquals(userid, SignInStub.userForTicket(r.data.get("ticket")));
        assertFalse(ShadowDialog.getLatestDialog() instanceof GLoginDialog);
    }

    @Test
    public void logoutClearsTheSavedLoginSoTheNextStartAsksAgain() {
        SignInStub.addAccount(FULL_PHONE, "secret1");
        passwordLogin();
        List<Result> out = new ArrayList<>();
        GHome.getInstance().logout(activity, into(out));
        waitFor("logout", () -> !out.isEmpty());
        assertEquals(0, out.get(0).code);
        assertEquals("", GamePlus.getLoginInfo(activity).getUserid());
        restart();
        GLoginDialog d = openLogin();
        assertNotNull(d.findViewById(R.id.gl_btn_login_submit));
    }

    @Test
    public void activationScreenRefusesAWrongCodeAndTheRightOneLogsIn() {
        String userid = SignInStub.addAccount(FULL_PHONE, "secret1");
        SignInStub.requireActivation(FULL_PHONE, "ACT123");
        GLoginDialog d = openLogin();
        loginWithPassword(d, PHONE, "secret1");
        screen(d, R.id.gl_edit_login_activate);
        type(d, R.id.gl_edit_login_activate, "WRONG1");
        click(d, R.id.gl_btn_activate);
        waitFor("wrong code refused", () -> "激活码错误".equals(toast()));
        assertTrue(loginResults.isEmpty());
        type(d, R.id.gl_edit_login_activate, "ACT123");
        click(d, R.id.gl_btn_activate);
        Result r = loggedIn();
        assertEquals(0, r.code);
        assertEquals(userid, SignInStub.userForTicket(r.data.get("ticket")));
    }

    @Test
    public void guestLoginWhereTheConfigEnablesIt() {
        SignInStub.setConfig("guest_enable", 1);
        GLoginDialog d = openLogin();
        click(d, R.id.gl_btn_login_guest);
        ShowBox box = showBox();
        click(box, R.id.boxpositive);
        Result r = loggedIn();
        assertEquals(0, r.code);
        String guestId = r.data.get("userid");
        assertEquals(guestId, SignInStub.userForTicket(r.data.get("ticket")));
        assertTrue(GamePlus.getLoginInfo(activity).isGuest());
    }

    /** The login dialog once the guest login has gone on to binding PHONE (each prompt on the way answered with its negative button). */
    private GLoginDialog guestBindingThisPhone() {
        GLoginDialog d = openLogin();
        click(d, R.id.gl_btn_login_guest);
        click(showBox(), R.id.boxnegative);
        screen(d, R.id.gl_btn_login_next);
        type(d, R.id.gl_edit_login_phone, PHONE);
        click(d, R.id.gl_btn_login_next);
        click(showBox(), R.id.boxnegative);
        return d;
    }

    @Test
    public void bindAGuestToANewPhoneNumber() {
        SignInStub.setConfig("guest_enable", 1);
        GLoginDialog d = guestBindingThisPhone();
        screen(d, R.id.gl_btn_account_sms_verity);
        type(d, R.id.gl_edit_login_code, codeSentTo(FULL_PHONE));
        click(d, R.id.gl_btn_account_sms_verity);
        screen(d, R.id.gl_btn_account_spw);
        type(d, R.id.gl_edit_login_pw, "bound123");
        click(d, R.id.gl_btn_account_spw);
        screen(d, R.id.gl_btn_account_upgrade_confirm);
        assertNotNull(SignInStub.guestOf(FULL_PHONE));
        assertTrue(SignInStub.checkPassword(FULL_PHONE, "bound123"));
        assertEquals(SignInStub.userid(FULL_PHONE), GamePlus.getLoginInfo(activity).getUserid());
        assertFalse(GamePlus.getLoginInfo(activity).isGuest());
        click(d, R.id.gl_btn_account_upgrade_confirm);
        assertFalse(d.isShowing());
    }

    @Test
    public void bindAGuestByAnSmsFromThisPhone() throws Exception {
        SignInStub.setConfig("guest_enable", 1);
        SignInStub.setConfig("smsCenterNo", "{\"default\":\"10690001\"}");
        GLoginDialog d = guestBindingThisPhone();
        screen(d, R.id.gl_btn_cannot_getmsg);
        assertTrue(d.findViewById(R.id.gl_btn_cannot_getmsg).isShown());
        click(d, R.id.gl_btn_cannot_getmsg);
        click(showBox(), R.id.boxnegative);
        assertEquals("10690001", smsSentFrom(activity, FULL_PHONE).getDestinationAddress());
        ShowBox bound = showBox();
        assertNotNull(SignInStub.guestOf(FULL_PHONE));
        assertEquals(SignInStub.userid(FULL_PHONE), GamePlus.getLoginInfo(activity).getUserid());
        click(bound, R.id.boxnegative);
        assertFalse(d.isShowing());
    }

    @Test
    public void getTicketForAnotherApp() {
        String userid = SignInStub.addAccount(FULL_PHONE, "secret1");
        passwordLogin();
        List<Result> out = new ArrayList<>();
        GHome.getInstance().getTicket(activity, "2", "0", into(out));
        waitFor("ticket", () -> !out.isEmpty());
        assertEquals(0, out.get(0).code);
        assertEquals(userid, SignInStub.userForTicket(out.get(0).data.get("ticket")));
    }

    @Test
    public void payPlacesAnOrderThatStaysUnpaid() {
        SignInStub.addAccount(FULL_PHONE, "secret1");
        passwordLogin();
        List<Result> out = new ArrayList<>();
        GHome.getInstance().pay(activity, "game-order-1", "1", "product-1", "", into(out));
        waitFor("cashier", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        String placed = activity.getString(R.string.gl_pay_order_placed);
        waitFor("order placed", () -> placed.equals(firstText(cashier.getWindow().getDecorView())));
        cashier.finish();
        waitFor("order status", () -> ShadowDialog.getLatestDialog() instanceof CheckPayOrderStatusDialog);
        assertTrue(out.isEmpty());
        click(ShadowDialog.getLatestDialog(), R.id.gl_pay_check_order_status_return_game_btn_id);
        waitFor("pay result", () -> !out.isEmpty());
        assertEquals(-10869604, out.get(0).code);
    }

    private static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = firstText(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void aSessionTheServerForgotIsDroppedAndTheRetryHandshakesAgain() {
        SignInStub.addAccount(FULL_PHONE, "secret1");
        GLoginDialog d = openLogin();
        SignInStub.dropSessions();
        loginWithPassword(d, PHONE, "secret1");
        waitFor("session refused", () -> "会话已过期，请重试".equals(toast()));
        assertTrue(loginResults.isEmpty());
        click(d, R.id.gl_btn_login_submit);
        assertEquals(0, loggedIn().code);
    }

    @Test
    public void payIsRefusedToGuestsAndBeforeLogin() {
        List<Result> out = new ArrayList<>();
        initialize();
        GHome.getInstance().pay(activity, "game-order-1", "1", "product-1", "", into(out));
        waitFor("pay refused", () -> !out.isEmpty());
        assertEquals(-10869607, out.get(0).code);

        SignInStub.setConfig("guest_enable", 1);
        restart();
        GLoginDialog d = openLogin();
        click(d, R.id.gl_btn_login_guest);
        click(showBox(), R.id.boxpositive);
        loggedIn();
        out.clear();
        GHome.getInstance().pay(activity, "game-order-2", "1", "product-1", "", into(out));
        waitFor("pay refused", () -> !out.isEmpty());
        assertEquals(-10869625, out.get(0).code);
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }
}
