/*
 * Shared base screen that supplies dialog helpers, action-bar setup, a bottom button menu and
 * app-wide broadcast handling. Content dialogs share one PopupWindow and the loading spinner uses
 * a second one. Each is created on its first show, reused after that and dismissed in onDestroy. A
 * receiver registered in onCreate and unregistered in onDestroy can close the screen or react to
 * HTTP error codes. The error dialogs appear only while mDisplaying is true, which is the span
 * from onResume to onPause. The bottom menu is a list of items that subclasses edit through the
 * add, remove and refresh methods, and showBottomMenu turns it into a popup.
 */
package com.dalrolor.iotaccountkey.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.common.bottomMenu.BottomButtonMenu;
import com.dalrolor.iotaccountkey.business.AkCommonUtils;
import com.dalrolor.iotaccountkey.util.view.DialogUtil;
import com.dalrolor.whq.android.util.StringUtil;
import com.dalrolor.whq.android.util.http.HttpErrorCodeConstant;
import com.dalrolor.whq.android.view.bottomPopupWindow.BottomPopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseFuncActivity extends FragmentActivity implements OnClickListener, BaseFunc {

    private static final String TAG = BaseFuncActivity.class.getSimpleName();

    protected TextView mTitleTextView;

    private TextView confirmTextView;

    protected ImageView mBackImageView;

    /**
     * Created by the first showDialog call. Every later content dialog goes through this same
     * window, with its new content passed to DialogUtil.
     */
    private PopupWindow mDialogPopWindow = null;

    /**
     * Loading-spinner window. It is created lazily in showDialogLoading and kept separate from the
     * content dialog, so the two can be hidden independently.
     */
    private PopupWindow mDialogProgressPopWindow = null;

    /**
     * Set in onCreate to the runtime subclass name. Here it is only logged.
     */
    private String mSendTag;

    /**
     * A single instance for the activity's lifetime. BaseActivity fills it in place, and
     * getmDisplayMetrics returns this same object.
     */
    private DisplayMetrics mDisplayMetrics = new DisplayMetrics();

    /**
     * 底部菜单项
     */
    private final List<BottomButtonMenu> mBottomMenuItemList = new ArrayList<>(0);

    protected ImageView mMoreImageView = null;

    protected ImageView mShadeBgImageView;

    /**
     * 该属性用来标记当前activity是否展示，onResume时设置为true，onpause设置为false
     * 用于在处理广播事件中是否弹出对话框进行提示
     */
    private boolean mDisplaying = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        Log.d(TAG, "onCreate");
        // Registration happens once per instance. onDestroy unregisters it, so every screen built
        // on this class hears these broadcasts for as long as it exists.
        this.registerFinishActivityReceiver();
        this.mSendTag = this.getClass().getName();
        Log.d(TAG, "mSendTag: " + this.mSendTag);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart ");
        Log.d(TAG, "mSendTag: " + this.mSendTag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, this flag lets doHandleHttpCommonError drop broadcasts that arrive
        // while the screen is not in the foreground.
        mDisplaying = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        mDisplaying = false;
        super.onPause();

    }

    @Override
    protected void onDestroy() {

        // unregisterReceiver throws if the receiver is not registered, for example when
        // registration failed in onCreate. The error is logged so the rest of the teardown still
        // runs.
        try {
            this.unregisterReceiver(this.mReciever);
        } catch (Exception e) {
            Log.e(TAG, "unregister receiver mFinishActivityReciever exception: ", e);
        }
        // All three popups are dismissed before super.onDestroy, so no window stays attached to a
        // destroyed activity.
        if (this.mDialogPopWindow != null) {
            this.mDialogPopWindow.dismiss();
        }
        if (this.mDialogProgressPopWindow != null) {
            this.mDialogProgressPopWindow.dismiss();
        }
        if (this.mBottomPopupMenu != null) {
            this.mBottomPopupMenu.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }

    private void registerFinishActivityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalrolor.iotaccountkey.receiver.finishActivity");
        intentFilter.addAction("com.dalrolor.iotaccountkey.receiver.finishActivity");
        intentFilter.addAction("com.dalrolor.iotaccountkey.receiver.handleHttpCommonError");
        intentFilter.addAction("com.dalrolor.iotaccountkey.receiver.loginInvalid");
        try {
            // From Android 13, runtime receivers can take an export flag. RECEIVER_NOT_EXPORTED
            // limits delivery to broadcasts from this app, and older versions use the two-argument
            // call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(this.mReciever, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(this.mReciever, intentFilter);
            }
        } catch (Exception e) {
            Log.e(TAG, "register receiver mFinishActivityReciever exception: ", e);
        }
    }

    /**
     * Every live instance built on this class gets the broadcast. A finishActivity broadcast
     * therefore closes all of these screens at once, not only the top one.
     */
    private BroadcastReceiver mReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("com.dalrolor.iotaccountkey.receiver.finishActivity")) {
                finish();
            } else if (action.equals("com.dalrolor.iotaccountkey.receiver.handleHttpCommonError")) {
                // Bundle.getInt returns 0 when the key is absent, so a broadcast without the extra
                // reaches the handler with code 0.
                int errorCode = 0;
                try {

                    Bundle bundle = intent.getExtras();
                    if (bundle != null)
                        errorCode = bundle.getInt("errorCode");
                } catch (Exception e) {
                    Log.e(TAG, "try get param exception: ", e);
                }
                BaseFuncActivity.this.doHandleHttpCommonError(errorCode);
            } else if (action.equals("com.dalrolor.iotaccountkey.receiver.loginInvalid")) {
                BaseFuncActivity.this.doHandleLoginInvalid();
            }
        }
    };

    /**
     * 处理登录失效
     */
    private void doHandleLoginInvalid() {
    }

    /**
     * 处理接口调用返回的状态码，仅在activity展示时处理
     *
     * @param errorCode http接口异常编码
     */
    private void doHandleHttpCommonError(int errorCode) {
        // Background screens ignore the error, so a single broadcast produces a dialog only on the
        // visible screen.
        if (!this.mDisplaying) {
            return;
        }
        // -1006: 飞行模式
        if (errorCode == HttpErrorCodeConstant.ERR_CODE_HTTP_AIRPLANE_MODE) {
            // Both buttons close the dialog first with hideDialogNow. Confirm then opens the
            // system settings, and cancel only closes the dialog.
            this.showSimpleContentDialog("提示", "您设置了飞行模式，请修改网络设置！", "设置网络", "取消",
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BaseFuncActivity.this.hideDialogNow();
                            // Above API 10 the general settings screen opens. On API 10 and below,
                            // the wireless settings screen opens instead.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                BaseFuncActivity.this.startActivity(new Intent(
                                        android.provider.Settings.ACTION_SETTINGS));
                            } else {
                                BaseFuncActivity.this
                                        .startActivity(new Intent(
                                                android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            BaseFuncActivity.this.hideDialogNow();

                        }

                    });
        // -1001: 网络不可用
        } else if (errorCode == HttpErrorCodeConstant.ERR_CODE_NO_NET) {
            // Delegates to chkNetworkValid, which shows its own dialog only when
            // AkCommonUtils.getNetworkStatus() is null, so a connection that has recovered shows
            // nothing.
            this.chkNetworkValid();
        }
    }

    protected void initBackOfActionBar() {
        this.mBackImageView = (ImageView) findViewById(R.id.iv_leftbtn_box);
        // Layouts without the action-bar back view return here, and the other action-bar views are
        // then left untouched.
        if (mBackImageView == null) {
            return;
        }
        mBackImageView.setImageResource(R.drawable.gask_icon_arrow);
        mBackImageView.setVisibility(View.VISIBLE);
        mBackImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBack rather than calling finish directly, so a subclass override
                // also applies to the arrow.
                onBack();
            }
        });

        // With the arrow shown, the other two left-side action-bar views are hidden.
        ImageView moreImageView = (ImageView) findViewById(R.id.iv_leftbtn_part);
        if (moreImageView != null) {
            moreImageView.setVisibility(View.GONE);
        }

        TextView leftTextView = (TextView) findViewById(R.id.tv_leftbtn);
        if (leftTextView != null) {
            leftTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Default back action closes the screen. Subclasses override this to intercept the action-bar
     * arrow.
     */
    public void onBack() {
        finish();
    }

    protected void initTitleOfActionBar(String title) {

        // The TextView is kept in mTitleTextView for getTvTitlename. It stays null when the layout
        // has no title view.
        this.mTitleTextView = (TextView) findViewById(R.id.tv_titlename);
        if (mTitleTextView == null) {
            return;
        }
        this.mTitleTextView.setText(title);
    }

    public TextView getTvTitlename() {
        return mTitleTextView;
    }

    protected void initConfirmOfActionBar() {
        // Default label when the caller gives none.
        this.initConfirmOfActionBar("确定");
    }

    protected void initConfirmOfActionBar(String text) {
        this.initConfirmOfActionBar(text, null);
    }

    protected void initConfirmOfActionBar(String labelText, OnClickListener listener) {
        this.confirmTextView = (TextView) findViewById(R.id.tv_rightbtn);
        if (confirmTextView != null) {
            if (listener != null) {
                confirmTextView.setOnClickListener(listener);
            } else {
                // With no listener given, clicks go to this activity's onClick, which a subclass
                // can override to handle the confirm button.
                confirmTextView.setOnClickListener(this);
            }

            this.confirmTextView.setText(labelText);
            // Padding values are in pixels, not dp.
            confirmTextView.setPadding(20, 0, 10, 0);
            this.confirmTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示视图类型对话框
     *
     * @param title
     * @param contentView
     */
    protected void showDialog(String title, View contentView) {
        // The window and its dismiss listener are built only on the first call. Later calls reuse
        // both and pass only the new title and content.
        if (this.mDialogPopWindow == null) {
            this.mDialogPopWindow = DialogUtil.initDialog(this, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (BaseFuncActivity.this.mDialogPopWindow != null) {
                        BaseFuncActivity.this.mDialogPopWindow.dismiss();
                    }
                }
            });
        }
        DialogUtil.showDialog(this, mDialogPopWindow, title, contentView);
    }

    /**
     * The listener is used only if this call creates the window. If an earlier call already
     * created it, the listener is ignored and the first one stays attached.
     */
    protected void showDialog(String title, View contentView, PopupWindow.OnDismissListener listener) {
        if (this.mDialogPopWindow == null) {
            this.mDialogPopWindow = DialogUtil.initDialog(this, listener);
        }
        DialogUtil.showDialog(this, mDialogPopWindow, title, contentView);
    }

    @Override
    public void showDialogLoading(String hint) {
        if (this.mDialogProgressPopWindow == null) {
            this.mDialogProgressPopWindow = DialogUtil.initProgressDialog(this, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The window's own dismiss routes through hideProgressDialog, so the progress
                    // dialog closes the same way by either path.
                    BaseFuncActivity.this.hideProgressDialog();
                }
            });
        }
        DialogUtil.showProgressDialog(this, mDialogProgressPopWindow, hint);
    }

    @Override
    public void showSimpleContentDialog(String title, String msg, OnClickListener listenerOk, OnClickListener listenerCancel) {
        // Buttons keep the layout's default labels in this overload. A null listener is simply not
        // set, so the button keeps whatever the layout gives it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog_simple_content, null);

        TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        tv.setText(msg);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_confirm);
        if (listenerOk != null) {
            btnOk.setOnClickListener(listenerOk);
        }
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        if (listenerCancel != null) {
            btnCancel.setOnClickListener(listenerCancel);
        }
        this.showDialog(title, contentView);
    }

    @Override
    public void showSimpleContentDialog(String title, String msg, String labelOK, String labelCancel,
                                        OnClickListener listenerOk, OnClickListener listenerCancel) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog_simple_content, null);

        TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        tv.setText(msg);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_confirm);
        if (listenerOk != null) {
            btnOk.setOnClickListener(listenerOk);
        }
        btnOk.setText(labelOK);

        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        if (listenerCancel != null) {
            btnCancel.setOnClickListener(listenerCancel);
        }
        btnCancel.setText(labelCancel);

        this.showDialog(title, contentView);
    }

    @Override
    public void showSimpleContentDialog(String title, String msg, View view, String labelOK, String labelCancel, OnClickListener listenerOk, OnClickListener listenerCancel) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog_simple_content, null);
        RelativeLayout tvView = (RelativeLayout) contentView.findViewById(R.id.tv_dialog_view);
        // The caller's view must not already have a parent, because addView throws
        // IllegalStateException in that case.
        tvView.addView(view);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        tv.setText(msg);
        //如果接口调用方没有单独传入msg，进行隐藏
        if (msg == null) {
            tv.setVisibility(View.GONE);
        }
        Button btnOk = (Button) contentView.findViewById(R.id.btn_confirm);
        if (listenerOk != null) {
            btnOk.setOnClickListener(listenerOk);
        }
        btnOk.setText(labelOK);

        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        if (listenerCancel != null) {
            btnCancel.setOnClickListener(listenerCancel);
        }
        btnCancel.setText(labelCancel);

        this.showDialog(title, contentView);

    }

    @Override
    public void showSimpleCustomContentDialog(String title, View view, String labelOK, String labelCancel, OnClickListener listenerOk, OnClickListener listenerCancel) {
        // Uses a layout with no message text. The caller's view is the whole body, and the same
        // parent rule applies to it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog_simple_custom_content, null);
        RelativeLayout tvView = (RelativeLayout) contentView.findViewById(R.id.tv_dialog_view);
        tvView.addView(view);

        Button btnOk = (Button) contentView.findViewById(R.id.btn_confirm);
        if (listenerOk != null) {
            btnOk.setOnClickListener(listenerOk);
        }
        btnOk.setText(labelOK);

        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        if (listenerCancel != null) {
            btnCancel.setOnClickListener(listenerCancel);
        }
        btnCancel.setText(labelCancel);

        this.showDialog(title, contentView);
    }

    public void showErrMsgDialog(int errCode, String errMsg, final boolean confirmFinish) {
        // A null or blank message falls back to a generic text. For example, code 500 with a null
        // message shows "发生错误(错误码:500)".
        if (StringUtil.isBlank(errMsg)) {
            errMsg = "发生错误";
        }
        String msg = errMsg + "(错误码:" + errCode + ")";
        this.showOneBtnDialog(this.getString(R.string.error_title), msg, new OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseFuncActivity.this.hideDialogNow();
                // When confirmFinish is true, the dialog closes first and the screen is then
                // finished.
                if (confirmFinish) {
                    BaseFuncActivity.this.finish();
                }
            }
        });
    }

    public void showOneBtnDialog(String title, String msg) {
        // Convenience form whose only button closes the dialog.
        this.showOneBtnDialog(title, msg, new OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseFuncActivity.this.hideDialogNow();
            }
        });
    }

    @Override
    public void showOneBtnDialog(String title, String msg, OnClickListener listener) {
        // With a null listener, no click handler is set here.
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog_one_btn, null);

        TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        tv.setText(msg);
        Button btn = (Button) contentView.findViewById(R.id.btn_confirm);
        if (listener != null) {
            btn.setOnClickListener(listener);
        }

        this.showDialog(title, contentView);
    }

    @Override
    public void showOneBtnDialog(String title, String msg, View view, OnClickListener listener) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_dialog_one_btn, null);

        TextView tv = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        tv.setText(msg);
        RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.tv_dialog_view);
        // The extra view goes below the message in the one-button layout and must have no parent.
        rl.addView(view);
        Button btn = (Button) contentView.findViewById(R.id.btn_confirm);
        if (listener != null) {
            btn.setOnClickListener(listener);
        }

        this.showDialog(title, contentView);
    }


    @Override
    public boolean chkNetworkValid() {
        // A non-null status from getNetworkStatus counts as connected and shows no dialog.
        // Otherwise a dialog with settings and cancel buttons appears, and the method returns
        // false at once, without waiting for the user.
        if (AkCommonUtils.getNetworkStatus() != null) {
            return true;
        }

        this.showSimpleContentDialog("提示", "网络连接不可用，请检查网络设置。", "设置网络", "取消", new OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseFuncActivity.this.hideDialog();
                // Same settings choice as the airplane-mode dialog: general settings above API 10,
                // wireless settings otherwise.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    BaseFuncActivity.this.startActivity(new Intent(
                            android.provider.Settings.ACTION_SETTINGS));
                } else {
                    BaseFuncActivity.this
                            .startActivity(new Intent(
                                    android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View view) {
                BaseFuncActivity.this.hideDialog();

            }

        });
        return false;
    }

    @Override
    public void hideDialog() {
        // Closes the content dialog through DialogUtil.hideDialogNow and the progress dialog
        // through hideProgressDialog, which uses DialogUtil.hideDialog. hideDialogNow uses the
        // immediate call for both.
        if (null != this.mDialogPopWindow) {
            DialogUtil.hideDialogNow(this.mDialogPopWindow);
        }
        this.hideProgressDialog();
    }

    @Override
    public void hideDialogNow() {
        if (null != this.mDialogPopWindow) {
            DialogUtil.hideDialogNow(this.mDialogPopWindow);
        }
        if (null != this.mDialogProgressPopWindow) {
            DialogUtil.hideDialogNow(this.mDialogProgressPopWindow);
        }
    }

    @Override
    public void hideProgressDialog() {
        // A null check is needed because the progress window exists only after the first
        // showDialogLoading.
        if (null != this.mDialogProgressPopWindow) {
            DialogUtil.hideDialog(this.mDialogProgressPopWindow);
        }

    }

    /**
     * 在activity中识别出底部菜单项
     *
     * @param bottomMenuItemList 底部菜单项List
     */
    protected void refreshBottomMenu(List<BottomButtonMenu> bottomMenuItemList) {
        // A null argument leaves the current items in place. Otherwise the items are copied into
        // this activity's own list, so later changes to the caller's list have no effect here.
        if (bottomMenuItemList != null) {
            this.mBottomMenuItemList.clear();
            this.mBottomMenuItemList.addAll(bottomMenuItemList);
        }
    }

    /**
     * 显示底部菜单
     */
    protected void showBottomMenu() {
        // Builds a new popup from the current items each time it is called.
        this.showBottomButtonPopupMenu(this.mBottomMenuItemList);
    }

    /**
     * 加入刷新按钮
     *
     * @param listener Button监听器
     */
    protected void addRefreshBtn2BottomMenu(OnClickListener listener) {
        // Removes every existing item with the same title before appending. The refresh item
        // therefore appears once and moves to the end, so [刷新, 分享] becomes [分享, 刷新].
        for (Iterator<BottomButtonMenu> it = this.mBottomMenuItemList.iterator(); it.hasNext(); ) {
            BottomButtonMenu order = it.next();
            if (order != null && "刷新".equals(order.getMenuTitle())) {
                it.remove();
            }
        }
        BottomButtonMenu btn = new BottomButtonMenu();
        btn.setMenuTitle("刷新");
        btn.setOnClickListener(listener);
        this.mBottomMenuItemList.add(btn);
    }

    /**
     * 移除分享按钮
     */
    protected void removeShareBtnFromBottomMenu() {
        // Removes all items titled "分享" and does nothing if there are none.
        for (Iterator<BottomButtonMenu> it = this.mBottomMenuItemList.iterator(); it.hasNext(); ) {
            BottomButtonMenu order = it.next();
            if (order != null && "分享".equals(order.getMenuTitle())) {
                it.remove();
            }
        }
    }

    /**
     * 加入分享按钮
     */
    protected void addShareBtn2BottomMenu() {
        // Removes any earlier share item before appending the new one, keeping a single item at
        // the end of the list.
        for (Iterator<BottomButtonMenu> it = this.mBottomMenuItemList.iterator(); it.hasNext(); ) {
            BottomButtonMenu order = it.next();
            if (order != null && "分享".equals(order.getMenuTitle())) {
                it.remove();
            }
        }
        BottomButtonMenu btn = new BottomButtonMenu();
        btn.setMenuTitle("分享");
        // The share item's click handler only closes the bottom popup.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFuncActivity.this.hideBottomButtonPopupMenu();
            }
        });
        this.mBottomMenuItemList.add(btn);
    }

    /**
     * 加入添加到桌面按钮
     *
     * @param listener 点击事件监听器
     */
    protected void addShortcut2BottomMenu(OnClickListener listener) {
        // Replaces any earlier "添加到桌面" item, so the latest listener wins and the item moves to the
        // end.
        for (Iterator<BottomButtonMenu> it = this.mBottomMenuItemList.iterator(); it.hasNext(); ) {
            BottomButtonMenu order = it.next();
            if (order != null && "添加到桌面".equals(order.getMenuTitle())) {
                it.remove();
            }
        }
        BottomButtonMenu btn = new BottomButtonMenu();
        btn.setMenuTitle("添加到桌面");
        btn.setOnClickListener(listener);
        this.mBottomMenuItemList.add(btn);
    }


    /**
     * 检查底部菜单是否需要显示，决断菜单项数量
     *
     * @return 如果菜单项数量大于1，则需要显示，反之不需要。
     */
    protected boolean chkNeedDisplayBottomMenu() {
        // The menu is worth showing only with two or more items. A list holding just the refresh
        // item returns false.
        return this.mBottomMenuItemList.size() >= 2;
    }

    protected void showErrorDialog(String errorMsg) {
        // Both overloads show a single-button dialog whose title comes from
        // R.string.bind_ok_tips_title.
        this.showOneBtnDialog(this.getString(R.string.bind_ok_tips_title), errorMsg);
    }

    protected void showErrorDialog(Context context, String errorMsg) {
        this.showOneBtnDialog(this.getString(R.string.bind_ok_tips_title), errorMsg);
    }

    /**
     * Returns the shared instance, not a copy, so callers see the values BaseActivity wrote in
     * onCreate.
     */
    public DisplayMetrics getmDisplayMetrics() {
        return mDisplayMetrics;
    }

    //说明： 底部 兼容底部菜单栏 popupmenu
    public void showBottomButtonPopupMenu(List<BottomButtonMenu> menuList) {
        // A null list is treated as empty, and the popup then shows only the cancel button.
        if (menuList == null) {
            menuList = new ArrayList<>(0);
        }
        LayoutInflater inflater = LayoutInflater.from(this);

        View menuView = inflater.inflate(R.layout.common_button_menu_container, null);
        LinearLayout layout = (LinearLayout) menuView.findViewById(R.id.layout_menu);
        layout.removeAllViews();
        for (BottomButtonMenu menuItem : menuList) {
            View v = null;
            if (layout == null) continue;

            // Only delete and confirm item types become buttons. Items of any other type are
            // skipped without notice.
            switch (menuItem.getMenuType()) {
                case BottomButtonMenu.MENU_TYPE_DELETE:
                    v = inflater.inflate(R.layout.common_btn_delete, null);
                    break;
                case BottomButtonMenu.MENU_TYPE_CONFIRM:
                    v = inflater.inflate(R.layout.common_btn_confirm, null);
                    break;
                default:
                    break;

            }
            // Items whose button layout lacks R.id.btn_menu are skipped too, so the popup can show
            // fewer buttons than the list holds.
            if (v == null) continue;
            Button menuBtn = (Button) v.findViewById(R.id.btn_menu);
            if (menuBtn == null) continue;
            menuBtn.setText(menuItem.getMenuTitle());
            menuBtn.setOnClickListener(menuItem.getOnClickListener());
            layout.addView(v);
        }

        Button menuCancelButton = (Button) menuView.findViewById(R.id.btn_menu_cancel);
        menuCancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseFuncActivity.this.hideBottomButtonPopupMenu();
            }
        });


        // A new popup is built on every call and overwrites the field. hideBottomButtonPopupMenu
        // and onDestroy reach only the most recent one.
        this.mBottomPopupMenu = new BottomPopupWindow(this, menuView);
        ViewGroup vPopParent = (ViewGroup) findViewById(android.R.id.content);
        // The popup is anchored to the first child of the content frame, which is the root of the
        // layout set by setContentView, and sits at the bottom of the screen, centred.
        View rootView = vPopParent.getChildAt(0);
        this.mBottomPopupMenu.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The keyboard is hidden after the popup is shown so that it does not cover the menu.
        this.doHideSoftInput();
    }

    /**
     * Does nothing if no popup has been shown yet.
     */
    public void hideBottomButtonPopupMenu() {
        if (mBottomPopupMenu != null) {
            mBottomPopupMenu.dismiss();
        }
    }

    private BottomPopupWindow mBottomPopupMenu = null;

    protected void doHideSoftInput() {
        // getCurrentFocus returns null when no view has focus. The resulting exception is caught
        // and logged, so calling this with nothing focused does not crash.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception localException) {
            Log.e(TAG, "隐藏软键盘发生错误：", localException);
        }
    }

}
