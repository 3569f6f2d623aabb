package com.dalrolor.mcommon.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算.
 */
public class ScreenUtil {

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int convertDipToPixel(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return convertDipToPixel(context, dip);
    }
}
