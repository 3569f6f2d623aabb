package com.dalrolor.whq.android.util;

import android.content.Context;

/**
 * px与dip的换算
 *
 */
public class DisplayUtil {

	/**
	 * px换算成dip，四舍五入
	 *
	 * @param px
	 * @param density 屏幕密度（DisplayMetrics.density）
	 */
	public static int px2dip(int px, float density) {
		return (int) (px / density + 0.5f);
	}

	/**
	 * dip换算成px，四舍五入
	 */
	public static int dip2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
