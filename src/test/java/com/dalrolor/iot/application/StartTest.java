package com.dalrolor.iot.application;

import static com.dalrolor.ghome.sdk.GHomeLoginTest.smsSentFrom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.ctrlui.SwitchButton;
import com.dalrolor.iot.business.devices.DevicesFragment;
import com.dalrolor.iot.business.mall.WXMallActivity;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity_;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.widget.CustomEditText;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.iot.weex.extend.module.WXEventModule;
import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.chat.ChatTestSupport;
import com.dalrolor.iotplus.chat.ui.ChatActivity;
import com.dalrolor.iotplus.chat.ui.entity.MessageInfo;
import com.dalrolor.iotplus.viewhodler.GLoginDialog;
import com.dalrolor.ghome.sdk.GHome;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.HttpStub;
import stub.app.AppServer;
import stub.app.CoreActions;
import stub.app.PersonalActions;
import stub.chat.ChatPeer;
import stub.chat.ChatSessionStub;
import stub.signin.SignInStub;

/**
 * The start of the app against the stand-ins: login through the account SDK and loginMobile,
 * routing by new or known user, the device list and a device's on/off switch; then the core jobs
 * reached from the home screen: a device's page, scenes, the tabs, an expired session, a kick-out,
 * the voice bar's service desk chat and the Weex bridge's fetchData.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class StartTest {
    /** Robolectric's own TabHost keeps tabs apart from the tab bar; the home screen reads the bar. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private static final String PHONE = "13900000000";

    private ActivityController<LoginActivity> login;

    @BeforeClass
    public static void startStandIns() throws Exception {
        HttpStub.start();
        SignInStub.install();
        ChatSessionStub.install();
        AppServer.install();
        CoreActions.install();
        PersonalActions.install();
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
        CoreActions.reset();
        App.mallDisplay = 0;
        if (login != null) {
            GHome.getInstance().destroy(login.get());
        }
        GamePlus.setSmsCenter(null);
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
        return nextPage();
    }

    private Intent nextPage() {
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
    public void aKnownPhoneLogsInWithOneSmsFromTheLoginDialog() throws Exception {
        String userId = seedUser(",\"nickName\":\"小明\"");
        SignInStub.setConfig("smsLogin_enable", 1);
        SignInStub.setConfig("smsCenterNo", "{\"default\":\"10690001\"}");
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        View oneStep = loginDialog().findViewById(R.id.gl_btn_onestep_register);
        assertTrue(oneStep.isShown());
        oneStep.performClick();
        assertEquals("10690001", smsSentFrom(login.get(), "+86-" + PHONE).getDestinationAddress());
        assertEquals(HomeActivity.class.getName(), nextPage().getComponent().getClassName());
        assertEquals(userId, Session.loginStatus.userId);
    }

    @Test
    public void aNewUserGoesThroughTheGuideAndCreatesARole() {
        String userId = seedUser("");
        CoreActions.loadSeed("{\"games\":[{\"gameId\":7,\"gameName\":\"剑侠\"}]}");
        Intent next = logIn("secret1");
        assertEquals(GenericFragmentActivity.class.getName(), next.getComponent().getClassName());

        Activity start = Robolectric.buildActivity(GenericFragmentActivity.class, next).setup().get();
        start.findViewById(R.id.tv_confirm).performClick();
        Activity nickname = startedScreen(start, GenericFragmentActivity.class);
        CustomEditText name = nickname.findViewById(R.id.nickname);
        assertEquals("昵称", name.getTitle().toString());
        name.setValue("小明");
        nickname.findViewById(R.id.btn_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The user keeps the default avatar and goes on.
        Activity profile = startedScreen(nickname, GenericFragmentActivity.class);
        profile.findViewById(R.id.btn_next).performClick();
        Activity games = startedScreen(profile, GenericFragmentActivity.class);
        Activity role = startedScreen(games, EditRoleInfoActivity_.class);
        assertFalse(role.isFinishing());
        Button save = role.findViewById(R.id.btn_delete_role);
        assertEquals("保存，并开始寻找好友", save.getText().toString());
        waitFor("the role template", () -> role.findViewById(R.id.viewLoading).getVisibility() != View.VISIBLE);
        ((CustomEditText) role.findViewById(R.id.et_role_name)).setValue("侠客");
        save.performClick();
        waitFor("home", () -> shadowOf(role).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(role).getNextStartedActivity().getComponent().getClassName());
        JsonObject created = PersonalActions.ROLES.values().iterator().next();
        assertEquals(userId, created.get("userId").getAsString());
        assertEquals("侠客", created.get("roleName").getAsString());
    }

    @Test
    public void aDeviceRowOpensTheDevicePageAndComingBackReloadsTheList() {
        HomeActivity home = homeWithDevices(seedUser(",\"nickName\":\"小明\""));
        RecyclerView list = findRecycler(home.getSupportFragmentManager().findFragmentByTag("devices").getView());

        rowNamed(list, "客厅灯").findViewById(R.id.one_pic_layout).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://smart.example/vue/devices/light.js", page.getStringExtra(WXPageActivity.KEY_URL));
        JsonObject extra = JsonParser.parseString(page.getStringExtra(WXPageActivity.KEY_EXTRA)).getAsJsonObject();
        assertEquals("客厅灯", extra.get("title").getAsString());
        assertEquals("m1", extra.get("mcuid").getAsString());

        // The page added a device; returning from it reloads the list.
        CoreActions.loadSeed("{\"devices\":[{\"owner\":\"" + Session.loginStatus.userId
                + "\",\"mcuid\":\"m2\",\"mcuname\":\"卧室灯\",\"datatype\":1,\"datapoint\":\"{\\\"status\\\":0}\"}]}");
        shadowOf(home).receiveResult(page, Activity.RESULT_OK, null);
        waitFor("new device row", () -> {
            layout(list);
            return rowNamed(list, "卧室灯") != null;
        });
    }

    @Test
    public void theSceneMenuRunsAScene() {
        String userId = seedUser(",\"nickName\":\"小明\"");
        CoreActions.loadSeed("{\"scenes\":[{\"owner\":\"" + userId + "\",\"sceneid\":\"s1\",\"scenename\":\"回家\","
                + "\"actions\":[{\"mcuid\":\"m1\",\"datatype\":1,\"datapoint\":\"{\\\"status\\\":1}\"}]}]}");
        HomeActivity home = homeWithDevices(userId);
        RecyclerView menu = home.getSupportFragmentManager().findFragmentByTag("devices").getView().findViewById(R.id.menu_view);
        waitFor("scene in the menu", () -> {
            layout(menu);
            return menuItemNamed(menu, "回家") != null;
        });

        menuItemNamed(menu, "回家").performClick();
        waitFor("scene done", () -> home.getString(R.string.app_done).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CoreActions.DEVICES.get("m1").get("datapoint").getAsString().contains("\"status\":1"));
        RecyclerView list = findRecycler(home.getSupportFragmentManager().findFragmentByTag("devices").getView());
        waitFor("list shows the device on", () -> {
            layout(list);
            return ((SwitchButton) rowNamed(list, "客厅灯").findViewById(R.id.sb_ios)).isChecked();
        });
    }

    @Test
    public void theMallTabShowsOnlyWhenTheServerSaysAndOpensTheMall() {
        HomeActivity home = homeWithDevices(seedUser(",\"nickName\":\"小明\""));
        String devices = home.getString(R.string.app_bar_my_devices);
        String message = home.getString(R.string.app_bar_message);
        String me = home.getString(R.string.app_bar_person);
        assertEquals(devices + "," + message + "," + me, tabs(home));

        CoreActions.loadSeed("{\"config\":{\"malldisplay\":1}}");
        App.loadConfig();
        waitFor("mall flag", () -> App.mallDisplay == 1);
        HomeActivity withMall = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(devices + "," + message + "," + home.getString(R.string.app_bar_mall) + "," + me, tabs(withMall));

        View news = withMall.<TabHost>findViewById(R.id.tabhost).getTabWidget().getChildTabViewAt(2);
        long now = SystemClock.uptimeMillis();
        news.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent mall = shadowOf(withMall).getNextStartedActivity();
        assertEquals(WXMallActivity.class.getName(), mall.getComponent().getClassName());
        assertTrue(withMall.isFinishing());
    }

    @Test
    public void anExpiredSessionClearsTheLogin() {
        HomeActivity home = homeWithDevices(seedUser(",\"nickName\":\"小明\""));
        AppServer.closeSession(Session.loginStatus.BpeSessionId);
        ((DevicesFragment) home.getSupportFragmentManager().findFragmentByTag("devices")).refresh();
        waitFor("login cleared", () -> Session.loginStatus == null);
        assertFalse(com.dalrolor.iot.service.ServiceGHomeApi.isLogin());
    }

    @Test
    public void aKickOutShowsTheDialogAndLoggingOutReturnsToLogin() {
        String userId = seedUser(",\"nickName\":\"小明\"");
        HomeActivity home = homeWithDevices(userId);
        chatOnline(userId);

        ChatSessionStub.pushSystemEvent("1314-0-" + userId, "你已在其他设备登录",
                "{\"type\":\"4\",\"title\":\"下线通知\",\"text\":\"你已在其他设备登录\"}");
        waitFor("kick dialog", () -> HomeActivity.showingKickDialog);
        Dialog kick = ShadowDialog.getLatestDialog();
        assertTrue(kick.isShowing());
        assertEquals("你已在其他设备登录", ((TextView) kick.findViewById(R.id.tv_content)).getText().toString());

        kick.findViewById(R.id.btn_confirm).performClick();
        waitFor("login page", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(Session.loginStatus);
    }

    @Test
    public void theVoiceBarsServiceDeskChatShowsTheDesksReplyWhileOpen() throws Exception {
        String userId = seedUser(",\"nickName\":\"小明\"");
        HomeActivity home = homeWithDevices(userId);
        chatOnline(userId);
        home.getSupportFragmentManager().findFragmentByTag("devices").getView().findViewById(R.id.voiceBar).performClick();
        ChatActivity chat = startedScreen(home, ChatActivity.class);
        ListView talks = chat.findViewById(ResourceHelper.getId(chat, "R.id.lv_room_list"));
        ChatSessionStub.acceptTicket("servicedesk", "ticket-desk");
        try (ChatPeer desk = new ChatPeer("1314-0-servicedesk", "ticket-desk")) {
            desk.talk("1314-0-" + userId, 1, "您好，请讲");
            waitFor("the reply", () -> talks.getAdapter().getCount() > 0 && "您好，请讲".equals(
                    ((MessageInfo) talks.getAdapter().getItem(talks.getAdapter().getCount() - 1)).getMessage()));
        }
    }

    @Test
    public void theWeexBridgePostsToTheAppServerAndHandsBackTheReply() {
        HomeActivity home = homeWithDevices(seedUser(",\"nickName\":\"小明\""));
        WXEventModule module = new WXEventModule();
        module.mWXSDKInstance = new WXSDKInstance(home);
        AtomicReference<Object> reply = new AtomicReference<>();
        module.fetchData("setdevicedata", "{\"mcuid\":\"m1\",\"datatype\":1,\"datapoint\":\"{\\\"status\\\":1}\"}", reply::set);
        waitFor("reply", () -> reply.get() != null);
        assertEquals("0", String.valueOf(((Map<?, ?>) reply.get()).get("resultCode")));
        assertTrue(CoreActions.DEVICES.get("m1").get("datapoint").getAsString().contains("\"status\":1"));

        reply.set(null);
        module.fetchData("querydevices", "{}", reply::set);
        waitFor("reply", () -> reply.get() != null);
        assertTrue(String.valueOf(((Map<?, ?>) reply.get()).get("data")).contains("客厅灯"));

        // A page's millisecond time reaches the server whole.
        AtomicReference<String> sentTime = new AtomicReference<>();
        AppServer.register("settimer", call -> {
            sentTime.set(call.str("time"));
            return null;
        });
        reply.set(null);
        module.fetchData("settimer", "{\"mcuid\":\"m1\",\"time\":1767225600000}", reply::set);
        waitFor("reply", () -> reply.get() != null);
        assertEquals("1767225600000", sentTime.get());
    }

    // ---- helpers ----

    /** Waits until the chat server has the user online and the chat SDK's thread is done with the login. */
    private static void chatOnline(String userId) {
        waitFor("chat online", () -> ChatSessionStub.isOnline("1314-0-" + userId));
        ChatTestSupport.idleChatThread();
        waitFor("chat online", () -> ChatSessionStub.isOnline("1314-0-" + userId));
    }

    /** Logs the seeded user in and opens its home screen, once the device list shows its device. */
    private HomeActivity homeWithDevices(String userId) {
        Intent next = logIn("secret1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        RecyclerView list = findRecycler(home.getSupportFragmentManager().findFragmentByTag("devices").getView());
        waitFor("device row", () -> {
            layout(list);
            return rowNamed(list, "客厅灯") != null;
        });
        return home;
    }

    /** The next screen the code started from the given one, once it has, built and shown. */
    private static <T extends Activity> T startedScreen(Activity from, Class<T> type) {
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The tab labels in order. */
    private static String tabs(HomeActivity home) {
        TabWidget tabs = home.<TabHost>findViewById(R.id.tabhost).getTabWidget();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.append(i == 0 ? "" : ",").append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tvTab)).getText());
        }
        return labels.toString();
    }

    private static View menuItemNamed(RecyclerView menu, String name) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.menu_item_txt);
            if (title != null && name.contentEquals(title.getText())) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }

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

    /** The list laid out as a screen would show it. */
    public static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The device list's row whose title is name, or null. */
    public static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.news_title_home);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
