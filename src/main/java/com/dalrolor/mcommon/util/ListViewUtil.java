package com.dalrolor.mcommon.util;

import android.widget.ListView;

/**
 * ListView 工具.
 */
public class ListViewUtil {

    /**
     * Ends a running fling, so a jump made with setSelection stays where it was put.
     */
    public static void stopScrolling(ListView listView) {
        if (listView == null) {
            return;
        }
        listView.smoothScrollBy(0, 0);
    }
}
