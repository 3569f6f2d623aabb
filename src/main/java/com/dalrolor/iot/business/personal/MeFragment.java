/*
 * Shows the logged-in user's profile summary and routes taps to the profile, roles, settings and
 * advice screens and to several pages opened by WXPageActivity. Each onStart queries the user
 * again through NetworkServiceApi, so the header, experience, level icon, soap counts and the
 * daily-task dot refresh whenever the screen comes back. The dot's state depends on a cache entry:
 * checkDailyTasks writes the current time under DAILY_TASK_CHECKED, and checkDailyTask reads that
 * entry back after each query.
 */
package com.dalrolor.iot.business.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.business.personal.role.MyRolesFragment;
import com.dalrolor.iot.business.personal.settings.AdviceFragment;
import com.dalrolor.iot.business.personal.settings.SettingsFragment;
import com.dalrolor.iot.common.annotation.DestroyView;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.UserInfo;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.mcommon.util.TimeHelper;

import java.util.Date;

public class MeFragment extends BaseFragment {
    @DestroyView
    TitleBar titleBar;
    @DestroyView
    ImageView user_image;
    @DestroyView
    RelativeLayout user_info;
    @DestroyView
    TextView tv_nickname;

    @DestroyView
    TextView tv_experience;
    @DestroyView
    ImageView iv_grade;

    @DestroyView
    TextView tv_wealth_count;
    @DestroyView
    TextView tv_daily_wealth;
    @DestroyView
    RelativeLayout my_published_posts;
    @DestroyView
    RelativeLayout posts_about_me;
    @DestroyView
    ImageView iv_daily_task_dot;

    void initView() {
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsFragment.go(getActivity());
            }
        });

    }

    private void initData() {
        // Without a login status nothing is requested, and the views keep their prior content.
        if (Session.loginStatus != null) {
            NetworkServiceApi.queryUserInfo(this, Session.loginStatus.userId, new GReqCallback<UserInfo>(this) {
                @Override
                protected void onSuccess(UserInfo userInfo) {
                    // The response can arrive after the views are gone; a null user_image means
                    // there is nothing left to fill.
                    if (user_image == null) {
                        return;
                    }
                    if (userInfo != null) {
                        // The image is loaded at the size set in the layout, with the man drawable
                        // passed as the default image.
                        int width = user_image.getLayoutParams().width;
                        int height = user_image.getLayoutParams().height;
                        PicassoUtil.showWithSize(user_image, getActivity(), userInfo.thumbnail, width, height, R.drawable.man);
                        tv_nickname.setText(userInfo.nickName);

                        tv_experience.setText(userInfo.experience + "/" + userInfo.nextExperience);
                        // The icon is looked up by a resource name built from the level: level 3
                        // gives "R.drawable.grade_3".
                        iv_grade.setImageResource(ResourceHelper.getId(getActivity(), "R.drawable.grade_" + String.valueOf(userInfo.level)));//grade_1

                        tv_wealth_count.setText("×" + userInfo.soap);
                        tv_daily_wealth.setText(userInfo.dailySoap + "/" + userInfo.dailyMaxSoap);
                        checkDailyTask(userInfo.dailySoap, userInfo.dailyMaxSoap);

                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();

    }

    void user_info() {
        MyCardFragment.go(getActivity());
    }


    void my_roles() {
        MyRolesFragment.go(this);
    }

    void my_published_posts() {
        WXPageActivity.go(getActivity(), "https://pages.example/vue/virtual/virtual.js", "", 206);
    }

    void posts_about_me() {
        WXPageActivity.go(getActivity(), "https://pages.example/vue/me/integration.js", "", 206);

    }

    void checkDailyTasks() {

        // Stores now as the last check time before opening the task page, so the next
        // checkDailyTask on the same day hides the dot.
        App.getCache().putCache("DAILY_TASK_CHECKED", TimeHelper.convertTimestamp(TimeHelper.getNow()));

        WXPageActivity.go(getActivity(), "https://pages.example/vue/me/task/task.js", "");
    }

    void checkBadge() {
        // The badge page opens only when a login status exists; otherwise the tap does nothing.
        if (Session.loginStatus != null) {
            WXPageActivity.go(getActivity(), "https://pages.example/vue/me/mybadge.js", "");
        }
    }

    void btn_advise() {
        AdviceFragment.go(getActivity());
    }

    void goMall() {
        WXPageActivity.go(getActivity(), "https://pages.example/vue/me/mall/mall.js", "");
    }

    void goRankList() {
        WXPageActivity.go(getActivity(), "https://pages.example/vue/me/myrank.js", "");
    }

    private void checkDailyTask(int dailySoap, int dailyMaxSoap) {

        boolean isShow = false;

        // The dot can show only while today's soap is below its daily cap, and then only if the
        // last recorded check is missing or falls on another day. For example, 20 of 50 with a
        // check yesterday shows the dot, while 50 of 50 hides it whatever the date.
        if (dailySoap < dailyMaxSoap) {

            Date date = TimeHelper.convertDate(App.getCache().getCache("DAILY_TASK_CHECKED"));
            Date today = TimeHelper.getNow();


            if (date == null || !TimeHelper.isSameDay(date, today)) {
                isShow = true;
            }

        }

        if (isShow) {
            iv_daily_task_dot.setVisibility(View.VISIBLE);
        } else {
            iv_daily_task_dot.setVisibility(View.GONE);
        }

    }
}
