package com.dalrolor.iot.business.mall;

import android.app.Activity;
import android.content.Intent;

import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.weex.WXPageActivity;

/**
 * The mall page (a Weex page). The home page finishes when it opens the mall, so leaving the
 * mall goes back to the home page.
 */
public class WXMallActivity extends WXPageActivity {

    public static void go(Activity activity, String url, String extra) {
        Intent intent = new Intent(activity, WXMallActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_EXTRA, extra);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        HomeActivity.go(this);
        super.onBackPressed();
    }
}
