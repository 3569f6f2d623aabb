/*
 * Shows messages as short toasts; titles are dropped and each call returns 0.
 */
package com.dalrolor.iotplus.chat.ui.controls;

import android.content.Context;
import android.widget.Toast;

public class MessageBox {
    /**
     * Only content is shown; the title is ignored.
     */
    public static int show(Context context, String title, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        return 0;
    }

    /**
     * Only message is shown; title and code are ignored.
     */
    public static int show(Context context, String title, int code, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        return 0;
    }
}
