package com.dalrolor.iot.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTabHost;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.LoginActivity;
import com.dalrolor.iot.base.BaseActivity;
import com.dalrolor.iot.business.devices.DevicesFragment;
import com.dalrolor.iot.business.devices.DevicesFragment_;
import com.dalrolor.iot.business.home.HomeFragment;
import com.dalrolor.iot.business.mall.WXMallActivity;
import com.dalrolor.iot.business.message.MessageFragment_;
import com.dalrolor.iot.business.personal.MeFragment_;
import com.dalrolor.iot.business.personal.popUp.getBedgeCache;
import com.dalrolor.iot.business.personal.popUp.getBedgeFragment;
import com.dalrolor.iot.business.personal.popUp.levelUpFragment;
import com.dalrolor.iot.business.personal.settings.AppUpdateManager;
import com.dalrolor.iot.model.ChatMessageSys;
import com.dalrolor.iot.service.ServiceChatApi;
import com.dalrolor.iot.service.ServiceGHomeApi;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.ThreadUtil;
import com.dalrolor.mcommon.xwidget.OptionDialog;

/**
 * Main screen with a tab host of devices, message, an optional mall tab ("news") and me. It also
 * receives system chat events such as forced logout, level-up, badges and device notifications.
 */
public class HomeActivity extends BaseActivity
{

    public static final int GET_BEDGE_END = 1;

    public static final String TAB_ID           = "TAB_ID";
    public static final String SELECTED_GAME    = "SELECTED_GAME";
    private final       String TAG              = HomeActivity.class.getSimpleName();
    public static       boolean showingKickDialog;
    /**
     * Created with the constructing thread's looper, so messages run on the UI thread.
     * GET_BEDGE_END relies on onGetBedge having already set cache and extraInfoGetBedge.
     */
    public              Handler      myHandler  = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case GET_BEDGE_END:
                    Drawable drawable = cache.getDrawable();
                    getBedgeFragment.go(HomeActivity.this, extraInfoGetBedge, drawable);
                    break;
            }
            super.handleMessage(msg);

        }
    };
    private getBedgeCache  cache;
    private FragmentTabHost mTabHost;
    private long            mExitTime;

    private ServiceChatApi.ChatUnreadCountListener  chatUnreadCountListener;
    private int                                     chatMsgUnreadCount = 0;
    private int                                     gAskMsgUnreadCount = 0;
    private ChatMessageSys.ExtraInfoGetBedge        extraInfoGetBedge;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a running instance, so the tab switch arrives through
     * onNewIntent rather than onCreate. tabId is a position in the order tabs are added. When the
     * mall tab is absent, "me" moves from index 3 to 2.
     */
    private static void go(Activity activity, int tabId)
    {
        Intent intent = new Intent();
        intent.setClass(activity, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(TAB_ID, tabId);
        activity.startActivity(intent);
    }

    public static void go(Activity activity)
    {
        go(activity, 0);
    }

    public static void goHome(Activity activity)
    {
        go(activity, 0);
    }

    public static void goMessage(Activity activity)
    {
        go(activity, 1);
    }

    /**
     * The devices tab is added first, so it shares index 0 with the home entry.
     */
    public static void goDevices(Activity activity)
    {
        go(activity, 0);

    }

    public static void goPersonal(Activity activity)
    {
        go(activity, App.mallDisplay == 1 ? 3 : 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        int defaultTabId = getIntent().getIntExtra(TAB_ID, 0);

        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        // setup must come before any addTab call.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(setIndicator(mTabHost.newTabSpec("devices"),
                        R.drawable.tab_home, getString(R.string.app_bar_my_devices)),
                DevicesFragment_.class, null);
        mTabHost.addTab(setIndicator(mTabHost.newTabSpec("message"),
                        R.drawable.tab_message, getString(R.string.app_bar_message)),
                MessageFragment_.class, null);
        // The mall tab exists only when App.mallDisplay is 1. It shifts every later tab index by
        // one.
        if (App.mallDisplay == 1) {
            mTabHost.addTab(setIndicator(mTabHost.newTabSpec("news"),
                            R.drawable.tab_address, getString(R.string.app_bar_mall)),
                    HomeFragment.class, null);
        }
        mTabHost.addTab(setIndicator(mTabHost.newTabSpec("me"),
                        R.drawable.tab_me, getString(R.string.app_bar_person)),
                MeFragment_.class, null);
        // Runs only after all tabs exist, so the index refers to the final tab order.
        mTabHost.setCurrentTab(defaultTabId);
        setDivider();

        // Must follow the addTab calls, because newMsgUnread reads tab child 1.
        enableUnreadMsgPointer();

        ServiceChatApi.setSystemEventListener(new ServiceChatApi.SystemEventListener()
        {
            @Override
            public void onLogout(String title, String content)
            {
                // A logout event can arrive after this activity is destroyed. Showing a dialog on
                // its window then would fail.
                if(isDestroyed()){
                    return;
                }
                // A static flag that stays true from showing the dialog until its confirm button
                // is pressed.
                showingKickDialog = true;
                // The dialog is not cancelable, so the only exit is confirm. Confirm logs out,
                // opens LoginActivity and finishes this screen.
                OptionDialog.build(HomeActivity.this,R.layout.dialog_prompt1)
                        .text(R.id.tv_content,content)
                        .cancelable(false)
                        .onClickListener(R.id.btn_confirm, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                showingKickDialog = false;
                                ServiceGHomeApi.logout(HomeActivity.this, new ServiceGHomeApi.LogoutCallback()
                                {
                                    @Override
                                    public void callback()
                                    {
                                        Intent intent = new Intent(HomeActivity.this,
                                                LoginActivity.class);
                                        startActivity(intent);
                                        HomeActivity.this.finish();
                                    }
                                });
                            }
                        })
                        .show();

            }


            @Override
            public void onLevelUp(ChatMessageSys.ExtraInfoLevelUp info)
            {
                levelUpFragment.go(HomeActivity.this, info);
            }

            @Override
            public void onGetBedge(ChatMessageSys.ExtraInfoGetBedge info)
            {
                extraInfoGetBedge = info;
                // This only starts loading the picture. The badge popup appears later, when
                // myHandler receives GET_BEDGE_END.
                cache = new getBedgeCache(HomeActivity.this, info);
                cache.getPicture();
            }

            @Override
            public void onMcuNotify(ChatMessageSys.ExtraInfoMcuNotify info)
            {
                if(info == null)
                    return;

                // Posted to the UI thread because it touches the tab host and fragments.
                ThreadUtil.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Refreshes only when the devices tab is selected and its fragment is
                        // visible and resumed. The Weex page is notified in every case.
                        if (mTabHost != null && mTabHost.getCurrentTabTag().equals("devices")) {
                            DevicesFragment fragment = (DevicesFragment) getSupportFragmentManager().findFragmentByTag("devices");
                            if (fragment != null && fragment.isVisible() && fragment.isResumed())
                                fragment.refresh();
                        }
                        WXPageActivity.WeexMcuNotify();
                    }
                });

            }
        });

        checkClientVersion();
    }

    private void checkClientVersion()
    {
        // The callback clears the application-wide flag, so the update check runs at most once
        // while it stays false.
        if(((App) getApplication()).showUpdateDialog){
            AppUpdateManager.start(this, false,false, new AppUpdateManager.Callback()
            {
                @Override
                public void callback()
                {
                    ((App) getApplication()).showUpdateDialog = false;
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        if (intent != null) {

            // -1 marks an intent without TAB_ID, which leaves the current tab unchanged.
            int index = intent.getIntExtra(TAB_ID, -1);
            if (index != -1) {
                mTabHost.setCurrentTab(index);
            }
        }

    }

    @SuppressLint("NewApi")
    private void setDivider()
    {
        // setShowDividers exists from API 11. The check is why the NewApi lint warning is
        // suppressed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;

        mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Double-back exit. mExitTime starts at 0, so the first press always shows the toast.
            // A second press within 2000 ms finishes the activity and exits the app.
            if ((System.currentTimeMillis() - mExitTime) > 2000)
            {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                mExitTime = System.currentTimeMillis();

            } else
            {
                finish();
                App.getInstance()
                        .exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the listener added in enableUnreadMsgPointer.
        ServiceChatApi.removeUnreadCountListener(chatUnreadCountListener);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        L.d(TAG, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the devices fragment once it exists. Other tabs do not get
        // results through this method.
        DevicesFragment fragment = (DevicesFragment) getSupportFragmentManager().findFragmentByTag("devices");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Builds the custom tab view. Both touch listeners return false, so the tab host still handles
     * the tap normally.
     */
    private TabHost.TabSpec setIndicator(TabHost.TabSpec spec, int resId, CharSequence label)
    {
        View tabView = getLayoutInflater().inflate(R.layout.home_tab_view, null);
        if("news".equals(spec.getTag())) {
            tabView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // On release, the mall tab opens the mall activity and finishes this one
                        // instead of just showing its fragment.
                        WXMallActivity.go(HomeActivity.this, "http://smart-home.example/vue/ios/mall.js", "");
                        finish();
                    }
                    return false;
                }
            });
        }
        if("devices".equals(spec.getTag())) {
            tabView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        // Tapping the devices tab while it is already selected refreshes its list.
                        if (mTabHost.getCurrentTabTag().equals(spec.getTag())) {
                            DevicesFragment fragment = (DevicesFragment) getSupportFragmentManager()
                                    .findFragmentByTag("devices");
                            fragment.refresh();
                        }
                    }
                    return false;
                }
            });
        }
        ImageView img = (ImageView) tabView.findViewById(R.id.ivTab);
        img.setImageResource(resId);
        TextView txt = (TextView) tabView.findViewById(R.id.tvTab);
        txt.setText(label);
        spec.setIndicator(tabView);
        return spec;
    }

    private void enableUnreadMsgPointer()
    {
        // Chat and ask counts are kept apart and summed, so an update to one does not hide the
        // other.
        chatUnreadCountListener = new ServiceChatApi.ChatUnreadCountListener()
        {
            @Override
            public void onUnreadCountUpdate(int unReadCount)
            {
                HomeActivity.this.chatMsgUnreadCount = unReadCount;
                newMsgUnread(chatMsgUnreadCount + gAskMsgUnreadCount);
            }
        };
        ServiceChatApi.addUnreadCountListener(HomeActivity.this, chatUnreadCountListener);
    }

    public void askMsgUnread(int gAskMsgUnreadCount)
    {
        this.gAskMsgUnreadCount = gAskMsgUnreadCount;
        newMsgUnread(this.gAskMsgUnreadCount + chatMsgUnreadCount);
    }

    private void newMsgUnread(int newMsgCount)
    {
        // Child 1 is the message tab. Only the dot's visibility changes, not the number.
        TextView unreadCountView = (TextView) mTabHost.getTabWidget()
                .getChildTabViewAt(1).findViewById(R.id.tvUnreadCount);
        unreadCountView.setVisibility(newMsgCount > 0 ? View.VISIBLE : View.GONE);
    }

}
