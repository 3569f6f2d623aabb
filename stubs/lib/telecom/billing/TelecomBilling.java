/*
 * Stand-in, not the operator's SDK: the China Telecom SMS billing that the account SDK's TelcomPay
 * (iotplus smspay, SIMs of operator 46003) pays through. No operator billing stands behind it, so
 * every pay is answered unpaid, on the main thread of the app that initialised it.
 */
package telecom.billing;

import android.app.Activity;
import android.os.Handler;

public final class TelecomBilling {

    /** The answer to one pay. */
    public interface PayListener {
        void onResult(String payCode, boolean paid);
    }

    private static Handler main;

    private TelecomBilling() {
    }

    public static void init(Activity activity) {
        main = new Handler(activity.getMainLooper());
    }

    public static void pay(final String payCode, final PayListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(payCode, false);
            }
        });
    }
}
