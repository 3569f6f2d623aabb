package com.dalrolor.iotplus;

import static com.dalrolor.ghome.sdk.GHomeLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.dalrolor.iotplus.callback.SmsPayCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** SMS pay on a China Telecom SIM goes to the operator's billing, which leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SmsPayTest {

    @Test
    public void telecomSmsPayAnswersUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46003");
        List<Object> result = new CopyOnWriteArrayList<>();
        GamePlus.my_smsPayInGameProduct(activity, "p0001", (type, code, msg, data) -> {
            result.add(type);
            result.add(code);
        });
        waitFor("pay result", () -> !result.isEmpty());
        assertEquals(SmsPayCallback.SMSTYPE.TELCOM, result.get(0));
        assertEquals(-10869634, result.get(1));
    }
}
