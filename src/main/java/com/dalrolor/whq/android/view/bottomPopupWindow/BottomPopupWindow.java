package com.dalrolor.whq.android.view.bottomPopupWindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从屏幕底部弹出的菜单窗口：和屏幕同宽，高度随内容，点击窗口外或返回键关闭
 *
 */
public class BottomPopupWindow extends PopupWindow {

	public BottomPopupWindow(Activity activity, View contentView) {
		super(activity);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景时点击窗口外和返回键才会关闭窗口
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(android.R.style.Animation_InputMethod);
	}
}
