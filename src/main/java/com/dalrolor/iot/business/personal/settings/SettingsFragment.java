/*
 * Settings screen hosted in GenericFragmentActivity that routes taps to sub-screens and account
 * actions. The feedback and About rows open AdviceFragment and AboutFragment. The two clear
 * buttons empty the app cache and, through ServiceChatApi, the chat history. Logout removes HTTP
 * cookies, calls ServiceGHomeApi.logout and then replaces this screen with LoginActivity. Two more
 * buttons open WXPageActivity pages. Toasts pick their language from App.IsChinese().
 */
package com.dalrolor.iot.business.personal.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.LoginActivity;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.devices.Interface.RequestCode;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.FindFriendPostTemplate;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.service.ServiceChatApi;
import com.dalrolor.iot.service.ServiceGHomeApi;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.mcommon.network.Http;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_settings)
public class SettingsFragment extends BaseFragment {

    @ViewById
    TitleBar titleBar;

    @ViewById
    RelativeLayout btn_advise;
    @ViewById
    RelativeLayout btn_about_app;
    @ViewById
    TextView btn_clear_cache;
    @ViewById
    TextView btn_clear_chat_cache;
    @ViewById
    TextView btn_logout;

    public static void go(Activity activity) {
        GenericFragmentActivity.start(activity, SettingsFragment_.class, new Bundle());
    }

    @AfterViews
    void initView() {
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Click
    void btn_advise() {
        AdviceFragment.go(getActivity());
    }

    @Click
    void btn_about_app() {
        AboutFragment.go(getActivity());
    }

    @Click
    void btn_clear_cache() {
        // Any exception from clearing the cache is caught and printed. A failure then shows no
        // toast and does not crash the screen.
        try {
            App.getCache().clear();
            if(App.IsChinese()==0){
                App.showToast("已清空缓存");
            }else if(App.IsChinese()==2){
                App.showToast("已清空緩存");
            }else{
                App.showToast("Done");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkServiceApi.getFindFriendPostTemplate(this, Session.getSelectedGameInfo().gameId, new GReqCallback<FindFriendPostTemplate>() {
            @Override
            protected void onSuccess(FindFriendPostTemplate response) {


            }
        });
    }

    @Click
    void btn_clear_chat_cache() {
        // On success the toast uses the language chosen by App.IsChinese(). On failure the
        // server's return message from the ServiceException is shown; since this override doesn't
        // call super.onFailure, the base callback's handling is skipped.
        ServiceChatApi.clearAllHistory(getActivity(), new GReqCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                if(App.IsChinese()==0){
                    App.showToast("已清空聊天记录！");
                }else if(App.IsChinese()==2){
                    App.showToast("已清空聊天記錄！");
                }else{
                    App.showToast("Done");
                }
            }

            @Override
            public void onFailure(ServiceException e) {
                App.showToast(e.getReturnMessage());
            }
        });
    }

    @Click
    void btn_logout() {
        // Disabling the button first keeps repeated taps from starting several logouts. It is
        // never re-enabled in this class, because a finished logout closes the activity.
        btn_logout.setClickable(false);
        Http.removeAllCookies();
        ServiceGHomeApi.logout(getActivity(), new ServiceGHomeApi.LogoutCallback() {
            @Override
            public void callback() {
                // The logout callback can arrive after the user has left the screen. Checking for
                // a null or finishing activity keeps LoginActivity from being started from a
                // detached fragment.
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    activity.finish();
                }
            }
        });
    }

    /**
     * 安全中心
     */
    @Click
    void btn_security_center() {
        // Both web-page buttons pass the same RequestCode.PRIVACY_RESULT and an empty third
        // argument; only the script address differs.
        WXPageActivity.go(getActivity(), "https://app.vendor.example/vue/privacy/securiry.js", "", RequestCode.PRIVACY_RESULT);
    }

    /**
     * 推送设置
     */
    @Click
    void btn_push_center() {
        WXPageActivity.go(getActivity(), "https://app.vendor.example/vue/privacy/pushsettings.js", "", RequestCode.PRIVACY_RESULT);
    }
}
