package com.dalrolor.iotplus.chat.ui.controls;

import android.content.Context;
import android.widget.Toast;

public class MessageBox {
    /**
     * Only content is shown and title is ignored. Always returns 0.
     */
    public static int show(Context context, String title, String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        return 0;
    }

    /**
     * Here title is the text shown, and content and id are ignored.
     */
    public static int show(Context context, String content, int id, String title) {
        Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
        return 0;
    }
}
