package com.dalrolor.iot.business.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalrolor.iot.application.StartTest.layout;
import static com.dalrolor.iot.application.StartTest.rowNamed;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrolor.iot.R;
import com.dalrolor.iot.Scaner.AIScannerActivity;
import com.dalrolor.iot.Scaner.ScannerActivity;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.business.HomeActivity;
import com.dalrolor.iot.business.SocialTestBase;
import com.dalrolor.iot.common.activity.WebViewActivity_;
import com.dalrolor.iot.common.widget.ShareDialog;
import com.dalrolor.iot.weex.WXPageActivity;
import com.dalrolor.iot.weex.extend.module.DeviceScanModule;
import com.dalrolor.iot.weex.extend.module.WXEventModule;
import com.dalrolor.mcommon.util.ImageSelecter;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import me.dm7.barcodescanner.zbar.Result;

import stub.app.CoreActions;

/**
 * The devices area's jobs past the list: a banner ad, the QR and colour scanners, the web page's
 * share and the Weex bridge's encryption, for the user ME logged in to the app server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesJobsTest extends SocialTestBase {

    @Before
    public void seed() {
        CoreActions.install();
        CoreActions.reset();
        CoreActions.loadSeed("{\"users\":[{\"userId\":\"me\",\"nickName\":\"小明\"}],\"devices\":["
                + "{\"owner\":\"me\",\"mcuid\":\"d1\",\"mcuname\":\"灯一\",\"datatype\":1,\"datapoint\":\"{\\\"status\\\":0}\"},"
                + "{\"owner\":\"me\",\"mcuid\":\"d3\",\"mcuname\":\"灯三\",\"datatype\":1,\"datapoint\":\"{\\\"status\\\":0}\"}],"
                + "\"banners\":[{\"ad_image\":\"http://files.service.example/pic/ad\",\"ad_name\":\"特卖\","
                + "\"ad_url\":{\"android\":\"http://ads.example/sale\"},\"ad_url_open_type\":0}]}");
    }

    @Test
    public void tappingABannerAdOpensItsPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment devices = home.getSupportFragmentManager().findFragmentByTag("devices");
        ViewPager banners = devices.getView().findViewById(R.id.viewPager);
        waitFor("the banner", () -> {
            banners.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            return banners.getChildCount() > 0;
        });

        banners.getChildAt(0).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebViewActivity_.URL_EXTRA).startsWith("http://ads.example/sale?clientversion="));
        // The device list's answer is taken before the test ends, so that it can't lay out its
        // rows while the next test starts.
        RecyclerView list = ((DevicesFragment) devices).pullNewView.getRefreshableView();
        waitFor("the device rows", () -> rowNamed(layout(list), "灯一") != null);
    }

    @Test
    public void theColourScannerSwitchesEveryChosenDevice() throws Exception {
        DeviceScanModule module = new DeviceScanModule();
        module.mWXSDKInstance = new WXSDKInstance(host);
        module.aiscanner("{\"action\":\"2\",\"mcuids\":\"d1,d3\"}");
        AIScannerActivity scanner = startedScreen(host, AIScannerActivity.class);

        // The camera takes a bright photo.
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(ImageSelecter.getPhotoImagePath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, null);

        for (String mcuid : new String[] {"d1", "d3"}) {
            waitFor(mcuid + " on", () -> CoreActions.DEVICES.get(mcuid).get("datapoint").getAsString().contains("\"status\":1"));
        }
    }

    @Test
    public void aScannedDeviceCodeOpensTheAddDevicePage() {
        // zbar's camera view does not start here: the scan's decoded text goes to the screen's
        // result handler, as the camera hands it over.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).get();
        Result scan = new Result();
        scan.setContents("https://iot-host.example/vue/devices/adddevice.js?opttype=adddevices&model=plug");
        scanner.handleResult(scan);
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://iot-host.example/vue/devices/adddevice.js", page.getStringExtra(WXPageActivity.KEY_URL));
    }

    private WebViewActivity_ theSalePage() {
        return Robolectric.buildActivity(WebViewActivity_.class,
                WebViewActivity_.intent(host).url("http://ads.example/sale").title("特卖").get()).setup().get();
    }

    @Test
    public void aLinkOnTheWebPageToAnotherSiteOpensInTheBrowser() {
        WebViewActivity_ web = theSalePage();
        WebView view = web.findViewById(R.id.webView);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://ads.example/sale/2");
        assertEquals("http://ads.example/sale/2", shadowOf(view).getLastLoadedUrl());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://shop.example/item");
        assertEquals("http://ads.example/sale/2", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.example/item", browser.getDataString());
    }

    @Test
    public void theWebPageSharesALinkThroughThePlatformAndHearsTheResult() throws Exception {
        WebViewActivity_ web = theSalePage();
        WebView view = web.findViewById(R.id.webView);
        Object bridge = shadowOf(view).getJavascriptInterface("Android");
        Method shareUrl = bridge.getClass().getMethod("shareUrl", String.class, String.class, String.class, String.class, String.class);
        shareUrl.setAccessible(true);
        shareUrl.invoke(bridge, "特卖", "全场五折", "http://files.service.example/pic/ad", "http://ads.example/sale", "n1");
        waitFor("the share panel", () -> shareDialog(web) != null);

        GridView platforms = shareDialog(web).getView().findViewById(R.id.gv_image_list);
        platforms.performItemClick(null, 0, 0);
        Intent chooser = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("特卖", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("特卖", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://ads.example/sale", send.getStringExtra(Intent.EXTRA_TEXT));
        waitFor("the page's callback", () -> String.valueOf(shadowOf(view).getLastLoadedUrl())
                .equals("javascript:androidCallback('share', '{\"result\":0,\"message\":\"\",\"nonce\":\"n1\"}')"));
    }

    @Test
    public void encryptingEmptyDataAnswersTheError() {
        AtomicReference<Object> reply = new AtomicReference<>();
        new WXEventModule().encryptData("{\"data\":\"\"}", reply::set);
        assertEquals(-10242605, ((Map<?, ?>) reply.get()).get("resultCode"));
    }

    private static ShareDialog shareDialog(WebViewActivity_ web) {
        for (Fragment f : web.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareDialog && f.getView() != null) {
                return (ShareDialog) f;
            }
        }
        return null;
    }
}
