package com.dalrolor.iot.weex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrolor.iot.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Weex page: renders the bundle at the given URL (or the intent's data URI) with the page's
 * extra information (JSON) as its initial data, and hands the activity's life and results to the
 * page instance. Finishing reports RESULT_OK so the caller reloads.
 */
public class WXPageActivity extends AppCompatActivity implements IWXRenderListener {
    public static final String KEY_URL = "url";
    public static final String KEY_EXTRA = "extra_info";

    /** The pages open now, so device notices reach each of them. */
    private static final List<WXPageActivity> livePages = new ArrayList<WXPageActivity>();

    private WXSDKInstance mInstance;
    private ViewGroup mContainer;

    public static void go(Activity activity, String url, String extra) {
        activity.startActivity(intent(activity, url, extra));
    }

    public static void go(Activity activity, String url, String extra, int requestCode) {
        activity.startActivityForResult(intent(activity, url, extra), requestCode);
    }

    private static Intent intent(Activity activity, String url, String extra) {
        Intent intent = new Intent(activity, WXPageActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_EXTRA, extra);
        return intent;
    }

    /**
     * Tells every open page that a device's state changed.
     */
    public static void WeexMcuNotify() {
        List<WXPageActivity> pages;
        synchronized (livePages) {
            pages = new ArrayList<WXPageActivity>(livePages);
        }
        for (WXPageActivity page : pages) {
            if (page.mInstance != null) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("action", "mcunotify");
                page.mInstance.fireGlobalEventCallback("mcuNotify", params);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);
        mContainer = (ViewGroup) findViewById(R.id.container);

        String url = getIntent().getStringExtra(KEY_URL);
        Uri data = getIntent().getData();
        if (TextUtils.isEmpty(url) && data != null) {
            url = data.toString();
        }
        String extra = getIntent().getStringExtra(KEY_EXTRA);

        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("bundleUrl", url);
        mInstance.renderByUrl(getPackageName(), url, options, TextUtils.isEmpty(extra) ? "{}" : extra);
        synchronized (livePages) {
            livePages.add(this);
        }
        setResult(RESULT_OK);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInstance != null) {
            mInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.onActivityPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mInstance != null) {
            mInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (livePages) {
            livePages.remove(this);
        }
        if (mInstance != null) {
            mInstance.onActivityDestroy();
        }
        super.onDestroy();
    }
}
