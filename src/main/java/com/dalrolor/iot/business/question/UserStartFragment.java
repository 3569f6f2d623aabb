/*
 * Shows a logged-in user the badge they were awarded, then either continues into the new-user
 * guide or, on back, logs out and returns to the login screen. go hosts it in
 * GenericFragmentActivity, whose back-key handling calls onBackPressed here.
 */
package com.dalrolor.iot.business.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.LoginActivity;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.guide.NewUserGuide1Fragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.service.ServiceGHomeApi;
import com.dalrolor.mcommon.util.PicassoUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user_start_info)
public class UserStartFragment extends BaseFragment {

    @ViewById(R.id.iv_badge)
    ImageView iv_badge;

    @ViewById(R.id.tv_badge_name)
    TextView tv_badge_name;

    public static void go(Context context){
        GenericFragmentActivity.start(context, UserStartFragment_.class, new Bundle());
    }

    @AfterViews
    void initView(){
        // Without a session user the badge views keep their layout defaults.
        if (Session.loginStatus==null || Session.loginStatus.userInfo == null)return;
        tv_badge_name.setText(String.format("去掉G经和G蛋，作为补偿，我们为您颁发绝版的《%s》徽章。",
                Session.loginStatus.userInfo.bedgeName));
        PicassoUtil.show(iv_badge, getActivity(), Session.loginStatus.userInfo.bedgeUrl);
    }

    @Click(R.id.tv_confirm)
    void confirm(){
        // The guide starts first and then this host activity finishes, so back from the guide
        // cannot land on this screen again.
        NewUserGuide1Fragment.go(getActivity());
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the hosting activity the back key is consumed, so the screen stays
        // up until the logout callback replaces it with the login screen.
        logout();
        return true;
    }

    // 退出登录后回到登录页
    private void logout(){
        ServiceGHomeApi.logout(getActivity(), new ServiceGHomeApi.LogoutCallback() {
            @Override
            public void callback() {
                // getActivity() is null once the fragment is detached, and the callback then does
                // nothing.
                if (getActivity() == null) return;
                Intent intent = new Intent(getActivity(),LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }
}
