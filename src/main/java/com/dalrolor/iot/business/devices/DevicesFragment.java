/*
 * Shows the home screen: a pull-to-refresh device list whose header holds an auto-advancing banner
 * pager and a horizontal scene menu, under a title bar that fades as the list scrolls. initView
 * builds the views, adapters, page controller and listeners, and must run first because onResume
 * and the loaders use the handler, page and views it creates. onStart, pull-to-refresh, group
 * selection and activity results all call statuschanged and refetch scenes (updateMenu) or devices
 * (updateMix, by group id) only when a stored update time differs, the scene list is nearly empty,
 * or the group changed. The three lists are owned here, shared with their adapters, refilled in
 * place and followed by notifyDataSetChanged.
 */
package com.dalrolor.iot.business.devices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.iot.Scaner.ScannerActivity;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.ctrlui.TitleBarTwo;
import com.dalrolor.iot.business.devices.Adapter.BannerPageAdapter;
import com.dalrolor.iot.business.devices.Adapter.MenuViewAdapter;
import com.dalrolor.iot.business.devices.Adapter.PullViewAdapter;
import com.dalrolor.iot.business.devices.Controller.PageController;
import com.dalrolor.iot.business.devices.Interface.EventCallback;
import com.dalrolor.iot.business.devices.Interface.ICallback;
import com.dalrolor.iot.business.devices.Interface.IPage;
import com.dalrolor.iot.business.devices.Interface.RequestCode;
import com.dalrolor.iot.business.devices.Module.BannerResponse;
import com.dalrolor.iot.business.devices.Module.BannerViewModel;
import com.dalrolor.iot.business.devices.Module.CircleInfoResponse;
import com.dalrolor.iot.business.devices.Module.McuData;
import com.dalrolor.iot.business.devices.Module.McuDataResponse;
import com.dalrolor.iot.business.devices.Module.McuDataViewModel;
import com.dalrolor.iot.business.devices.Module.SceneInfo;
import com.dalrolor.iot.business.devices.Module.SceneResponse;
import com.dalrolor.iot.business.devices.Module.SceneViewModel;
import com.dalrolor.iot.business.devices.Module.StatusChangedResponse;
import com.dalrolor.iot.common.annotation.DestroyView;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.mcu.udp.UdpBroadcastUtil;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.service.ServiceChatApi;
import com.dalrolor.iot.service.ServiceWifiApi;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.dalrolor.mcommon.util.StringUtil;
import com.dalrolor.mcommon.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshBase;
import thirdpart.com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import thirdpart.com.viewpagerindicator.CirclePageIndicator;

public class DevicesFragment extends BaseFragment {

    private final String TAG = DevicesFragment.class.getSimpleName();

    private static final int REFRESH_COMPLETE = 0X110;
    /**
     * Milliseconds between banner auto-advances (5000), and also the wait before auto-advance
     * resumes once the user stops dragging the pager.
     */
    private static final long SCROLL_DELAY = 5 * 1000;
    /**
     * Used two ways: as the screen width/height threshold and as the banner height factor for
     * narrow screens, e.g. a 1080 px screen width gives a 607 px banner.
     */
    private static final double HEIGHT_RATIO = 0.5625;
    /**
     * Banner height factor used when width/height exceeds HEIGHT_RATIO, e.g. a 1080 px screen
     * width gives 675 px.
     */
    private static final double HEIGHT_RATIO_BIG = 0.625;
    /**
     * Preference keys: the last group id and name restore the selection in initView, the load
     * version marks that the notice was shown for this app version, and the permission key holds 1
     * once the location prompt has appeared.
     */
    private static final String KEY_LAST_GROUPID = "KEY_LAST_GROUPID";
    private static final String KEY_LAST_GROUPNAME = "KEY_LAST_GROUPNAME";
    private static final String KEY_LAST_LOAD_VERSION = "KEY_LAST_NOTICE_VERSION";
    private static final String KEY_PERMISSION_HEAD_VERSION = "KEY_PERMISSION_HEAD_VERSION";

    /**
     * initView dereferences titleBarTwo, pullNewView and voiceBar, so they must be set before it
     * runs; viewPager and menu_view are looked up from the list header instead.
     */
    @DestroyView
    TitleBarTwo titleBarTwo;
    ViewPager viewPager;
    RecyclerView menu_view;

    /**
     * Created in initView and handed to every adapter and view model; its go(event) opens the
     * other screens.
     */
    protected IPage page;

    /**
     * Each of these lists is passed to an adapter and never reassigned, only cleared and refilled,
     * so the adapter keeps seeing the same instance.
     */
    private ArrayList<BannerViewModel> bannerList = new ArrayList<>();
    /**
     * Fallback banners used when the ad query returns an empty list; setDefaultAd replaces it with
     * a one-entry list.
     */
    private ArrayList<BannerResponse.Banner> defaultAd = new ArrayList<>();
    private ArrayList<SceneViewModel> sceneList = new ArrayList<>();
    private ArrayList<McuDataViewModel> deviceList = new ArrayList<>();
    /**
     * The "all scenes" entry; setSceneList always appends it last, so a sceneList of size 1 means
     * no real scenes are loaded.
     */
    private SceneViewModel showAllScene;

    CirclePageIndicator circlePageIndicator;
    LinearLayout headerFirst;
    RelativeLayout bannerLayout;

    @DestroyView
    PullToRefreshRecyclerView pullNewView;
    private ColorDrawable titleBarBackground;
    private Handler handler;
    /**
     * Replaced by a string resource in initView; shown whenever the group id is empty.
     */
    private String DefaultGroupName = "My devices";
    /**
     * An empty id stands for the default group and is passed as such to querydevices.
     */
    private String _groupId = "";
    /**
     * Makes the first initView force _groupidchanged to true; later calls compare against the
     * stored id instead.
     */
    private boolean _isfirst = true;
    /**
     * Raised when the group id changes and cleared when a device reload is requested or
     * setGroupName sees the same id.
     */
    private boolean _groupidchanged = false;
    /**
     * Last update times from statuschanged; a reload happens when the new value is not equal. They
     * start empty, so the first non-empty response triggers a reload.
     */
    private String sceneupdatetime = "";
    private String deviceupdatetime = "";
    /**
     * Remembers which result arrived so the asynchronous statuschanged callback in
     * onActivityResult knows what to refresh.
     */
    private int _requestCode = 0;
    private String _groupName = "My devices";
    private String sceneId = "";
    ImageView voiceBar;

    private static final int DALROLOR_READ_PHONE_STATE = 100;
    private static final int PRIVATE_CODE = 1315;


    public DevicesFragment() {

    }

    /**
     * Stores the current version code, so isFirstLoad returns false until the version code
     * changes.
     */
    public static void setHadFirstLoaded() {
        int nVersion = VersionUtil.getVersionCode(App.getInstance());
        SharedPreferencesUtil.setSharedPreferences(App.getInstance(), KEY_LAST_LOAD_VERSION, nVersion);
    }

    /**
     * An empty gId shows DefaultGroupName whatever gName is, and a null gId throws at the length
     * check. Example: with _groupId "A", gId "A" clears _groupidchanged, while gId "B" sets it and
     * stores "B". Calling it with the current id and name, as loadDate and onActivityResult do,
     * refreshes title and preferences and leaves _groupidchanged false.
     */
    private void setGroupName(String gId, String gName) {
        if (gId.length() == 0) {
            _groupName = DefaultGroupName;
        } else {
            _groupName = gName;
        }

        if (_groupId.equals(gId)) {
            _groupidchanged = false;
        } else {
            _groupidchanged = true;
            _groupId = gId;
        }

        // Written even when nothing changed, so the next initView restores the latest selection.
        SharedPreferencesUtil.setSharedPreferences(App.getInstance(), KEY_LAST_GROUPID, _groupId);
        SharedPreferencesUtil.setSharedPreferences(App.getInstance(), KEY_LAST_GROUPNAME, _groupName);

        // 标题显示所选择的分组.
        titleBarTwo.setTitle(_groupName);
    }

    /**
     * Compares the current version code with the stored one; with nothing stored the default 0
     * makes this true for any non-zero version code.
     */
    private boolean isFirstLoad() {
        int nVersion = VersionUtil.getVersionCode(App.getInstance());
        int nHasFirstLoad = (int) SharedPreferencesUtil.getSharedPreferencesValue(App.getInstance(),
                KEY_LAST_LOAD_VERSION, 0L);
        return nVersion != nHasFirstLoad;

    }

    /**
     * Needs an attached fragment because it reads resources and the activity; builds the page
     * controller before the adapters and view models that take it.
     */
    void initView() {
        DefaultGroupName = getString(R.string.app_bar_my_devices);

        // showNotify only marks the version as loaded when it actually shows the dialog, so this
        // check repeats on later calls until then.
        if (isFirstLoad()) {
            showNotify();
        }

        // On later calls the stored id is compared with the current one, so a group picked
        // elsewhere and saved to preferences sets _groupidchanged.
        String oId = SharedPreferencesUtil.getSharedPreferencesValue(App.getInstance(),
                KEY_LAST_GROUPID, "");
        if (_isfirst) {
            _isfirst = false;
            _groupidchanged = true;
            _groupId = oId;
        } else {
            if (_groupId.equals(oId)) {
                _groupidchanged = false;
            } else {
                _groupidchanged = true;
                _groupId = oId;
            }
        }
        // The title is not set here; it is applied when loadDate calls setGroupName.
        _groupName = SharedPreferencesUtil.getSharedPreferencesValue(App.getInstance(),
                KEY_LAST_GROUPNAME, "");

        // 初始化页面.
        page = new PageController(getActivity(), new EventCallback() {
            @Override
            public void go(String event, Object data, ICallback cb) {
                // 切换分组
                if ("SELECT_GROUP_CLICK".equals(event)) {
                    // Null data selects the default group (empty id).
                    if (data == null)
                        setGroupName("", "");
                    else {
                        Bundle bGroup = (Bundle) data;

                        String gId = bGroup.getString("GROUP_ID");
                        String gName = bGroup.getString("GROUP_NAME");
                        setGroupName(gId, gName);
                    }
                } else if ("EXCUTE_SCENE_CLICK".equals(event)) {
                } else if ("DELETE_DEVICE_CLICK".equals(event)) {
                }
                NetworkServiceApi.statuschanged(getActivity(), new GReqCallback<StatusChangedResponse>() {
                    @Override
                    protected void onSuccess(StatusChangedResponse Status) {
                        try {
                            if (_groupidchanged || (!Status.deviceupdatetime.equals(deviceupdatetime))) {
                                deviceupdatetime = Status.deviceupdatetime;
                                _groupidchanged = false;
                                updateMix(_groupId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });

        // 场景列表为空时先放入"全部场景"入口.
        if (sceneList.size() <= 1) {
            SceneInfo scene = new SceneInfo();
            scene.setScenename(getString(R.string.app_all_scenes));
            scene.setPictureurl("http://icons.example/smarticon/all_scene_btn.png");
            showAllScene = new SceneViewModel(page, scene);
            sceneList.clear();
            sceneList.add(showAllScene);
        }

        handler = new Handler();

        // The left button opens LeftFragment; its callback always dismisses it, ignores null, and
        // acts only on a GROUP_EVENT of SELECT_GROUP_CLICK.
        titleBarTwo.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LeftFragment dialog = new LeftFragment();
                dialog.show(getActivity(), page, new ICallback() {
                    @Override
                    public void callback(Object obj) {
                        dialog.dismissAllowingStateLoss();
                        if (obj == null) return;

                        Bundle bundle = (Bundle) obj;
                        String event = bundle.getString("GROUP_EVENT");
                        if ("SELECT_GROUP_CLICK".equals(event)) {
                            setGroupName(bundle.getString("GROUP_ID"),
                                    bundle.getString("GROUP_NAME"));
                            // 更新设备和场景
                            NetworkServiceApi.statuschanged(getActivity(), new GReqCallback<StatusChangedResponse>() {
                                @Override
                                protected void onSuccess(StatusChangedResponse Status) {
                                    try {

                                        // Unlike the page callback, this path also reloads scenes
                                        // when only the "all scenes" entry exists or the scene
                                        // update time changed, then checks devices the same way.
                                        boolean bUpdate = false;

                                        if (sceneList.size() <= 1) {
                                            bUpdate = true;
                                        } else if (!Status.sceneupdatetime.equals(sceneupdatetime)) {
                                            bUpdate = true;
                                        }
                                        if (bUpdate) {
                                            sceneupdatetime = Status.sceneupdatetime;
                                            updateMenu();
                                        }

                                        bUpdate = false;

                                        if (_groupidchanged) {
                                            bUpdate = true;
                                        } else if (!Status.deviceupdatetime.equals(deviceupdatetime)) {
                                            bUpdate = true;
                                        }

                                        if (bUpdate) {
                                            deviceupdatetime = Status.deviceupdatetime;
                                            _groupidchanged = false;
                                            updateMix(_groupId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                    }
                });
            }
        });

        // The popup is 145 by 272 dp, cut to 218 dp high when App.irdisplay is 0.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.pop_treasure_more_func, null);
        PopupWindow popupWindow = new PopupWindow(view,
                ScreenUtil.convertDipToPixel(getContext(), 145),
                ScreenUtil.convertDipToPixel(getContext(), 272));
        if (App.irdisplay == 0) {
            popupWindow.setHeight(ScreenUtil.convertDipToPixel(getContext(), 218));
        }
        titleBarTwo.setRightPopupWindow(popupWindow);
        // Branches on the clicked view's tag. Each entry except scan and help first requires
        // Session.loginStatus with a non-empty userId and otherwise shows a session toast.
        titleBarTwo.setRightButtonClickListener(new View.OnClickListener() {//右侧按钮的监听
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if ("scan".equals(tag)) {
                    ScannerActivity.go(getActivity(), page);
                } else if ("adddevice".equals(tag)) {
                    if (Session.loginStatus == null || StringUtil.isEmpty(Session.loginStatus.userId)) {
                        App.showToast(getString(R.string.app_session_invalidate));
                    } else {
                        try {
                            // The user id is handed to UdpBroadcastUtil before the add-device flow
                            // opens.
                            UdpBroadcastUtil.setUsername(Session.loginStatus.userId);
                            page.go("OPEN_ADD_DEVICE");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if ("scene".equals(tag)) {
                    if (Session.loginStatus == null || StringUtil.isEmpty(Session.loginStatus.userId)) {
                        App.showToast(getString(R.string.app_session_invalidate));
                    } else {
                        try {
                            String controlParam = "";
                            controlParam = Session.loginStatus.userId;
                            page.go("OPEN_SCENE_SETTING");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if ("vitual".equals(tag)) {
                    if (Session.loginStatus == null || StringUtil.isEmpty(Session.loginStatus.userId)) {
                        App.showToast(getString(R.string.app_session_invalidate));
                    } else {
                        try {
                            String controlParam = "";
                            controlParam = Session.loginStatus.userId;
                            page.go("OPEN_VIRTUAL_SETTING");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if ("help".equals(tag)) {
                    page.go("HELP_CLICK");
                } else if ("automation".equals(tag)) {
                    if (Session.loginStatus == null || StringUtil.isEmpty(Session.loginStatus.userId)) {
                        App.showToast(getString(R.string.app_session_invalidate));
                    } else {
                        try {
                            String controlParam = "";
                            controlParam = Session.loginStatus.userId;
                            page.go("OPEN_AUTOMATION_SETTING");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if ("irdevices".equals(tag)) {
                    if (Session.loginStatus == null || StringUtil.isEmpty(Session.loginStatus.userId)) {
                        App.showToast(getString(R.string.app_session_invalidate));
                    } else {
                        try {
                            String controlParam = "";
                            controlParam = Session.loginStatus.userId;
                            page.go("OPEN_IR_DEVICES");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

        LinearLayoutManager linear = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        pullNewView.getRefreshableView().setLayoutManager(linear);

        // The adapter shares deviceList, so setDeviceList only has to refill the list and notify.
        PullViewAdapter adapter = new PullViewAdapter(getActivity(), R.layout.item_message_view_onepic, deviceList);
        RecyclerView mRecyclerView = pullNewView.getRefreshableView();
        mRecyclerView.setAdapter(adapter);
        adapter.setPage(page);

        // The header is inflated against the RecyclerView without attaching, to get its layout
        // params; it carries the banner area, pager, indicator and scene menu looked up below.
        headerFirst = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.part_home_header, mRecyclerView, false);
        bannerLayout = headerFirst.findViewById(R.id.pppp);
        viewPager = headerFirst.findViewById(R.id.viewPager);
        circlePageIndicator = headerFirst.findViewById(R.id.circlePageIndicator);
        menu_view = headerFirst.findViewById(R.id.menu_view);

        voiceBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceChatApi.contactUser((Activity) getContext(), "1314-0-servicedesk");
            }
        });
        // The scene menu scrolls horizontally and shares sceneList with its adapter.
        LinearLayoutManager horizontal = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        menu_view.setLayoutManager(horizontal);
        MenuViewAdapter menuViewAdapter = new MenuViewAdapter(getActivity(), R.layout.item_type_view, sceneList);
        menu_view.setAdapter(menuViewAdapter);

        adapter.setHeaderView(headerFirst);

        // Pull-to-refresh and reaching the first item both run the same update check; updateMix
        // ends the refresh spinner when it reloads.
        pullNewView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            //设置下拉刷新监听
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadDate(false);
            }
        });

        pullNewView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The voice button stays visible while scrolling up or not moving and hides while
                // scrolling down.
                if (dy <= 0) {
                    voiceBar.setVisibility(View.VISIBLE);
                } else {
                    voiceBar.setVisibility(View.GONE);
                }

                // Worked example: with bannerLayout 400 px high and headerFirst.getTop() at -100,
                // currentScrllY is 300 and alpha is (400 - 300) / 400 = 0.25, giving an alpha of
                // 63. At the top (getTop 0) alpha is 0. At -400 or lower it is 1, giving 255.
                double currentScrllY = Math.max(bannerLayout.getHeight() + headerFirst.getTop(), 0);
                // If bannerLayout still has height 0, alpha is NaN, the comparison below fails and
                // the gradient is used. Below 0.05 counts as the top: height 400 with getTop -19
                // gives 19/400 = 0.0475, so the gradient is shown.
                double alpha = (bannerLayout.getHeight() - currentScrllY) / bannerLayout.getHeight();
                if (alpha > 0.05) {
                    titleBarBackground = new ColorDrawable(getResources().getColor(R.color.background));//background
                    titleBarBackground.setAlpha((int) (alpha * 255));
                    titleBarTwo.setBackgroundDrawable(titleBarBackground);
                } else {
                    titleBarTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_gradient_hometitle));
                }

                // Icons and title switch to dark once the scroll distance reaches half of bannerLayout.
                // For a height of 400 that is at getTop() -200 or lower (integer half).
                if (bannerLayout.getHeight() - currentScrllY >= bannerLayout.getHeight() / 2) {
                    titleBarTwo.setLeftButtonImage(getResources().getDrawable(R.drawable.icon_home_topbar_spread));
                    titleBarTwo.setRightButtonImage(getResources().getDrawable(R.drawable.icon_home_topbar_more));
                    titleBarTwo.setTitleColor(R.color.font_black);
                } else {
                    titleBarTwo.setLeftButtonImage(getResources().getDrawable(R.drawable.icon_home_topbar_spreadw));
                    titleBarTwo.setRightButtonImage(getResources().getDrawable(R.drawable.icon_home_topbar_morew));
                    titleBarTwo.setTitleColor(R.color.font_white);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        pullNewView.setOnFirstItemVisibleListener(new PullToRefreshRecyclerView.OnItemVisibleListener() {//设置下拉监听
            @Override
            public void onItemVisible() {
                loadDate(false);
            }
        });
        adapter.notifyDataSetChanged();

        // The pager height follows the screen shape but is scaled from App.getScreenWidth().
        // Example: 1080x1920 gives exactly 0.5625, not greater, so HEIGHT_RATIO applies; 1080x1600
        // gives 0.675 and uses HEIGHT_RATIO_BIG.
        BannerPageAdapter bannerPageAdapter = new BannerPageAdapter(getActivity(), R.layout.banner_image_page, bannerList);
        viewPager.setAdapter(bannerPageAdapter);
        viewPager.setOffscreenPageLimit(bannerList.size());
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        if ((double) w_screen / h_screen > HEIGHT_RATIO) {
            lp.height = (int) (App.getScreenWidth() * HEIGHT_RATIO_BIG);
        } else {
            lp.height = (int) (App.getScreenWidth() * HEIGHT_RATIO);
        }
        viewPager.setLayoutParams(lp);


        handler = new Handler();
        // The listener is set on the indicator because the indicator is bound to the pager below;
        // a drag or settle cancels the pending auto-advance and returning to idle schedules it
        // again after SCROLL_DELAY.
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    handler.removeCallbacks(incrementPage);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    handler.postDelayed(incrementPage, SCROLL_DELAY);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        circlePageIndicator.setViewPager(viewPager);

        voiceBar.setVisibility(View.VISIBLE);
        openLocationGps();
    }

    /**
     * Prompts only when the GPS provider is enabled, the SDK is 23 or higher, the permission check
     * fails and the stored flag is not 1. The flag is written before the dialog shows, so the
     * prompt appears once however it is dismissed.
     */
    private void openLocationGps() {
        LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (ok) {//GPS开启
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0以上
                if (!ServiceWifiApi.instance().checkPermission((Activity) getContext()) && (int) SharedPreferencesUtil.getSharedPreferencesValue(App.getInstance(),
                        KEY_PERMISSION_HEAD_VERSION, 0L) != 1) {//没有定位权限且未提示过时弹出提示

                    // Picks one of three fixed captions by the value of App.IsChinese(): 1, 2, or
                    // any other value.
                    String caption = App.IsChinese() == 1 ? "Allow location access to search for bearby Wi-Fi devices" :
                            App.IsChinese() == 2 ? "請開啟手機定位權限，以便掃描附近的WIFI設備" : "请开启手机定位权限，以便扫描附近的WIFI设备";

                    SharedPreferencesUtil.setSharedPreferences(App.getInstance(),
                            KEY_PERMISSION_HEAD_VERSION, 1L);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.app_notice)
                            .setMessage(caption)
                            .setPositiveButton(R.string.app_notice_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button requests the permission;
                                            // the neutral button and cancelling do nothing.
                                            ServiceWifiApi.instance().requestPermission(getActivity());
                                        }
                                    })
                            .setNeutralButton(R.string.app_notice_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
                    builder.show();
                }
            }
        }
    }


    /**
     * Ignores all but the add-device and add-scene codes. A scene result reloads the menu when
     * only the "all scenes" entry exists or the scene time moved; a device result reapplies the
     * group and reloads devices when the group changed or the device time moved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != RequestCode.ADD_DEVICE_RESULT && requestCode != RequestCode.ADD_SCENE_RESULT) return;
        _requestCode = requestCode;

        NetworkServiceApi.statuschanged(getActivity(), new GReqCallback<StatusChangedResponse>() {
            @Override
            protected void onSuccess(StatusChangedResponse Status) {
                try {
                    if (_requestCode == RequestCode.ADD_SCENE_RESULT) {
                        boolean bUpdate = false;

                        if (sceneList.size() <= 1) {
                            bUpdate = true;
                        } else if (!Status.sceneupdatetime.equals(sceneupdatetime)) {
                            bUpdate = true;
                        }
                        if (bUpdate) {
                            sceneupdatetime = Status.sceneupdatetime;
                            updateMenu();
                        }
                    }
                    if (_requestCode == RequestCode.ADD_DEVICE_RESULT) {
                        boolean dateUpdate = false;

                        setGroupName(_groupId, _groupName);
                        if (_groupidchanged) {
                            dateUpdate = true;
                        } else if (!Status.deviceupdatetime.equals(deviceupdatetime)) {
                            dateUpdate = true;
                        }

                        if (dateUpdate) {
                            deviceupdatetime = Status.deviceupdatetime;
                            _groupidchanged = false;
                            updateMix(_groupId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        loadTitle();
        loadDate(false);
    }

    /**
     * Removing before posting keeps a single pending auto-advance even if onResume runs
     * repeatedly.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(incrementPage);
        handler.postDelayed(incrementPage, SCROLL_DELAY);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(incrementPage);
        super.onPause();
    }

    /**
     * Advances the banner with wrap-around and re-posts itself, so it repeats every SCROLL_DELAY
     * until removed. Example: with 3 pages, index 2 moves to (2 + 1) % 3 = 0; with no pages it
     * sets item 0.
     */
    private Runnable incrementPage = new Runnable() {
        @Override
        public void run() {
            int i = viewPager.getCurrentItem();
            int imageSize = viewPager.getAdapter().getCount();

            if (imageSize != 0) {
                viewPager.setCurrentItem((i + 1) % imageSize, true);
            } else {
                viewPager.setCurrentItem(0, true);
            }

            handler.postDelayed(incrementPage, SCROLL_DELAY);
        }
    };

    /**
     * Runs only while no banners are loaded. It first fetches the circle info to build the
     * fallback banner, then queries the ads; failed binding returns without change, a non-empty
     * list becomes the banners, and an empty one falls back to defaultAd.
     */
    public void loadTitle() {
        if (bannerList == null || bannerList.size() == 0) {
            NetworkServiceApi.getcircleinfobygameid(getActivity(), new GReqCallback<CircleInfoResponse>() {
                @Override
                protected void onSuccess(CircleInfoResponse circle) {
                    setDefaultAd(circle.game_background);
                    NetworkServiceApi.querycirclefirstad(getActivity(), new GReqCallback<BannerResponse>() {
                        @Override
                        protected void onSuccess(BannerResponse response) {
                            try {
                                response.ad_list_list = JsonUtils.bindDataList(response.ad_list,
                                        BannerResponse.Banner.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (response.ad_list_list == null) return;

                            try {
                                if (response.ad_list_list != null && response.ad_list_list.size() != 0) {
                                    setBannerList(response.ad_list_list);
                                } else {
                                    if (defaultAd != null && defaultAd.size() != 0) {
                                        setBannerList(defaultAd);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Scenes reload when the list holds at most the "all scenes" entry or the scene time changed;
     * devices reload when the group changed or the device time changed. A null update time in the
     * response throws in equals, and the catch skips the remaining steps.
     */
    public void loadDate(boolean fromCallback) {
        NetworkServiceApi.statuschanged(getActivity(), new GReqCallback<StatusChangedResponse>() {
            @Override
            protected void onSuccess(StatusChangedResponse Status) {
                try {

                    boolean bUpdate = false;

                    if (sceneList.size() <= 1) {
                        bUpdate = true;
                    } else if (!Status.sceneupdatetime.equals(sceneupdatetime)) {
                        bUpdate = true;
                    }
                    if (bUpdate) {
                        sceneupdatetime = Status.sceneupdatetime;
                        updateMenu();
                    }

                    setGroupName(_groupId, _groupName);
                    bUpdate = false;

                    if (_groupidchanged) {
                        bUpdate = true;
                    } else if (!Status.deviceupdatetime.equals(deviceupdatetime)) {
                        bUpdate = true;
                    }

                    if (bUpdate) {
                        deviceupdatetime = Status.deviceupdatetime;
                        _groupidchanged = false;
                        updateMix(_groupId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Shows nothing unless App.shownotice is 1 and App.showmsg is non-empty; the version is marked
     * as loaded only after the dialog is shown.
     */
    private void showNotify() {
        if (App.shownotice != 1) return;
        if (App.showmsg.length() <= 0) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.app_notice)
                .setMessage(App.showmsg)
                .setPositiveButton(R.string.app_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).show();
        setHadFirstLoaded();

    }

    /**
     * Fetches the displayed scenes, binds the raw JSON into SceneInfo objects and replaces the
     * menu contents; a failed binding leaves the menu unchanged.
     */
    private void updateMenu() {
        NetworkServiceApi.querydisplayscenes(getActivity(), new GReqCallback<SceneResponse>() {
            @Override
            protected void onSuccess(SceneResponse sceneResponse) {
                try {
                    sceneResponse.Sceneinfoslist = JsonUtils.bindDataList(sceneResponse.sceneinfos, SceneInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sceneResponse.Sceneinfoslist == null) return;

                try {
                    setSceneList(sceneResponse.Sceneinfoslist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the devices of groupId. An empty or unbound list clears the display, a failure clears
     * it and shows the server message, and both paths end the pull-to-refresh spinner.
     */
    private void updateMix(String groupId) {
        NetworkServiceApi.querydevices(getActivity(), groupId, new GReqCallback<McuDataResponse>() {
            @Override
            protected void onSuccess(McuDataResponse mcuDataResponse) {
                try {
                    mcuDataResponse.mcuinfos_list = JsonUtils.bindDataList(mcuDataResponse.mcuinfos, McuData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (mcuDataResponse.mcuinfos_list == null
                            || mcuDataResponse.mcuinfos_list.size() == 0) {
                        setDeviceList(null);
                    } else {
                        ArrayList<McuDataViewModel> deviceItemView = new ArrayList<>();
                        // The wrapped list is applied only when the raw mcuinfos field is
                        // non-null; otherwise deviceList keeps its previous items.
                        if (mcuDataResponse.mcuinfos == null || mcuDataResponse.mcuinfos_list.size() <= 0) {
                            //无数据的情况.
                        } else {
                            for (McuData m : mcuDataResponse.mcuinfos_list) {
                                deviceItemView.add(new McuDataViewModel(m, page));
                            }
                            setDeviceList(deviceItemView);
                        }
                    }
                    pullNewView.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                super.onFailure(e);
                try {
                    setDeviceList(null);
                    App.showToast(e.getReturnMessage());
                    pullNewView.onRefreshComplete();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a one-banner list carrying only the image address, used by loadTitle when the ad list
     * is empty.
     */
    public void setDefaultAd(String backgroundurl) {
        ArrayList<BannerResponse.Banner> bi = new ArrayList<>();
        BannerResponse.Banner bi_default = new BannerResponse.Banner();
        bi_default.ad_image = backgroundurl;
        bi.add(bi_default);
        defaultAd = bi;
    }

    /**
     * The parameter shadows the field, so this.bannerList is the adapter's list; it is refilled
     * with one view model per banner before the pager adapter is notified.
     */
    public void setBannerList(List<BannerResponse.Banner> bannerList) {
        this.bannerList.clear();
        for (BannerResponse.Banner b : bannerList) {
            this.bannerList.add(new BannerViewModel(page, b));
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * showAllScene is appended after the real scenes, so the list size is the scene count plus
     * one.
     */
    public void setSceneList(List<SceneInfo> list) {
        sceneList.clear();
        for (SceneInfo scene : list) {
            sceneList.add(new SceneViewModel(page, scene));
        }
        sceneList.add(showAllScene);
        menu_view.getAdapter().notifyDataSetChanged();
    }

    /**
     * Null or an empty list clears the devices; the header is set again only when items exist, and
     * the adapter is notified in both cases.
     */
    public void setDeviceList(ArrayList<McuDataViewModel> listItems) {
        deviceList.clear();
        if (listItems != null)
            deviceList.addAll(listItems);

        if (deviceList.size() > 0) {
            //adapter加header
            PullViewAdapter adapter = (PullViewAdapter) pullNewView.getRefreshableView().getAdapter();
            adapter.setHeaderView(headerFirst);
        }
        pullNewView.getRefreshableView().getAdapter().notifyDataSetChanged();
    }

    /**
     * Public entry that runs the same update check as onStart.
     */
    public void refresh() {
        loadDate(false);
    }

    private void showUpdataDialog() {
    }

}
