/*
 * Shows the sent screen: it adds a GaskAnimationView to the animation container and runs two
 * Handler loops on the main thread. One loop shows the doctor and friend counts every 3 seconds
 * and then grows them by random amounts. The other counts a timer label up each second and
 * finishes with RESULT_OK once the count passes 30. init uses the text views, counts and userList,
 * so they must be set before it runs. onDestroy stops the view's draw thread and removes both
 * loops.
 */
package com.dalrolor.iotaccountkey.activity.gask;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iotaccountkey.R;
import com.dalrolor.iotaccountkey.activity.BaseActivity;
import com.dalrolor.iotaccountkey.business.model.gask.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/***
 * 功能说明：<br/>
 * 发送成功界面动画
 */
public class GAskAnimationActivity extends BaseActivity {
    /**
     * 启动Activity时请设置此键值，值为头像列表，元素类型为com.dalrolor.iotaccountkey.business.model.gask.User
     */
    public static final String EXTRA_KEY__USER_LIST = "user_list";
    public static final String EXTRA_KEY__DOCTOR_COUNT = "doctor_count";
    public static final String EXTRA_KEY__FRIEND_COUNT = "friend_count";

    private Random random = new Random();

    private GaskAnimationView gav;

    private float iconWidth, animWidth;
    private Handler handler;

    protected TextView txtProCount, txtGFCount, txtTimer;
    protected int doctorCount, friendCount;

    /** 本次请求通知给的用户列表 */
    protected List<User> userList = new ArrayList<User>(0);

    private int mCurrentShowUserIndex = 0;

    protected void init() {
        handler = new Handler();
        initIcons();

        txtProCount.setText(doctorCount + "");
        txtGFCount.setText(friendCount + "");

        initTitleOfActionBar("发送成功");
        initConfirmOfActionBar(getString(R.string.app_finish));

        // finish() only asks the activity to close, so the two posts below still happen; onDestroy
        // removes them again.
        if (userList == null || userList.size() == 0) finish();
        handler.post(timerRunnable);
        handler.post(iconRefreshRunnable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right action-bar button closes the screen early with RESULT_OK, and
            // super.onClick still runs for every click.
            case R.id.tv_rightbtn:
                this.setResult(RESULT_OK);
                finish();
                break;
        }
        super.onClick(v);
    }

    /**
     * 初始化通知用户显示布局
     */
    private void initIcons() {
        RelativeLayout gaskAnimContainer = findView(R.id.animContainer);
        float bigRingRadius = getResources().getDimension(R.dimen.gask_radius);

        iconWidth = getResources().getDimension(R.dimen.gask_userIconWidth);
        animWidth = getResources().getDimension(R.dimen.gask_animWidth);

        createAnimations(gaskAnimContainer);
    }

    /**
     * 创建动画视图
     */
    private void createAnimations(RelativeLayout gaskAnimContainer) {
        // The view is a square of animWidth on each side, which matches the centre that the draw
        // thread puts at animWidth/2.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) animWidth, (int) animWidth);
        gaskAnimContainer.addView(gav = new GaskAnimationView(this), layoutParams);
        gav.start();
    }

    /**
     * 刷新图标Runnable
     */
    private Runnable iconRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The labels show the values before they grow, so the first run shows the starting
            // counts; each run then adds 1 to 5 doctors (nextInt(5)+1) and 5 to 10 friends
            // (nextInt(6)+5).
            if (userList == null || userList.isEmpty()) return;

            txtProCount.setText(doctorCount + "");
            txtGFCount.setText(friendCount + "");
            doctorCount += (random.nextInt(5) + 1);
            friendCount += (random.nextInt(6) + 5);

            handler.postDelayed(this, 3000);
        }
    };

    private int time = 0;

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The label shows 0 through 30, one value per second; on the next run, about 31
            // seconds in, the activity finishes with RESULT_OK and the loop stops reposting.
            if (time > 30) {
                setResult(RESULT_OK);
                GAskAnimationActivity.this.finish();
            } else {
                txtTimer.setText(time + "");
                time++;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // gav is only assigned when init creates the animation, so this relies on init having run.
        gav.stop();
        handler.removeCallbacks(iconRefreshRunnable);
        handler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a mismatched type throws
     * ClassCastException at that assignment.
     */
    private <V> V findView(int id) {
        return (V) findViewById(id);
    }
}
