package com.dalrolor.iotplus;

import static com.dalrolor.ghome.sdk.GHomeLoginTest.toast;
import static com.dalrolor.ghome.sdk.GHomeLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.HttpStub;
import stub.signin.SignInStub;

/** The SDK's demo screen: each button runs its SDK call and shows the answer as a toast. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    private DemoActivity demo;

    @BeforeClass
    public static void startStandIn() throws Exception {
        HttpStub.start();
        SignInStub.install();
    }

    private void tap(int id, String expected) {
        ShadowToast.reset();
        demo.findViewById(id).performClick();
        waitFor("toast " + expected, () -> expected.equals(toast()));
    }

    @Test
    public void activateAndFetchTheUpdateAddressAreasAndProducts() {
        SignInStub.reset();
        String areas = "[{\"areaId\":\"1\",\"areaName\":\"一区\"}]";
        String products = "[{\"productId\":\"p0001\",\"price\":\"6\"}]";
        SignInStub.setPackageUrl("1", "http://www.sdk-vendor.example/download/1.apk");
        SignInStub.setAreaList(areas);
        SignInStub.setProductList(products);
        demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        tap(R.id.gl_btn_activate, "激活成功 ");
        tap(R.id.gl_btn_getupdateurl, "http://www.sdk-vendor.example/download/1.apk");
        tap(R.id.gl_btn_getareaconfig, areas);
        tap(R.id.gl_btn_getproductconfig, products);
    }

    @Test
    public void logoutClearsTheUserShown() {
        SharedPreferencesUtil.setSharedPreferences(RuntimeEnvironment.getApplication(), "gl_userid", "10001");
        demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        TextView user = demo.findViewById(R.id.gl_user_info);
        assertTrue(user.getText().toString().contains("10001"));
        tap(R.id.gl_btn_logout, "注销成功 ");
        assertEquals("", user.getText().toString());
    }
}
