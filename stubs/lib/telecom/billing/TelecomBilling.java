/*
 * Stand-in, not the operator's SDK: the China Telecom SMS billing that the account SDK's TelcomPay
 * (iotplus smspay, SIMs of operator 46003) pays through. No operator billing stands behind it, so
 * every pay is answered unpaid, on the caller's UI thread.
 */
package telecom.billing;

import android.app.Activity;

public final class TelecomBilling {

    /** The answer to one pay. */
    public interface PayListener {
        void onResult(String payCode, boolean paid);
    }

    private TelecomBilling() {
    }

    public static void pay(Activity activity, final String payCode, final PayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(payCode, false);
            }
        });
    }
}
