/*
 * Decides at launch whether to show the welcome pager or go straight to login by comparing the
 * installed version code with the one last recorded in shared preferences. Nothing recorded (read
 * as 0) or any other stored code shows the pager. setHadFirstLoaded records the current code, so
 * later launches of that same version skip the pager.
 */
package com.dalrolor.iot.business.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.LoginActivity;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.dalrolor.mcommon.util.VersionUtil;

import thirdpart.com.viewpagerindicator.CirclePageIndicator;

public class WelcomeActivity extends FragmentActivity {

    private static final String KEY_LAST_LOAD_VERSION = "KEY_LAST_LOAD_VERSION";
    public static final int PAGE_COUNT = 4;

    CirclePageIndicator circlePageIndicator;
    ViewPager viewPager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if(!isFirstLoad()){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // Finishing here keeps this activity, which never set a layout, from staying under the
            // login screen.
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome);

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        WelcomeAdapter adapter = new WelcomeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        circlePageIndicator = (CirclePageIndicator)findViewById(R.id.circlePageIndicator);
        circlePageIndicator.setViewPager(viewPager);
    }

    public void NextPage(){
        // Advances one page by the pager's forward arrow scroll.
        viewPager.arrowScroll(View.FOCUS_FORWARD);
    }

    /**
     * 设置欢迎页已展示
     */
    public static void setHadFirstLoaded(){
        int versionCode = VersionUtil.getVersionCode(App.getInstance());
        SharedPreferencesUtil.setSharedPreferences(App.getInstance(), KEY_LAST_LOAD_VERSION, versionCode);
    }

    private boolean isFirstLoad(){
        int versionCode = VersionUtil.getVersionCode(App.getInstance());
        int lastVersionCode = (int)SharedPreferencesUtil.getSharedPreferencesValue(App.getInstance(),KEY_LAST_LOAD_VERSION, 0L);
        // Example: installed code 12 and stored 0 gives true and shows the pager; after
        // setHadFirstLoaded stores 12, 12 equals 12 and the next launch goes to login.
        return versionCode != lastVersionCode;
    }
}
