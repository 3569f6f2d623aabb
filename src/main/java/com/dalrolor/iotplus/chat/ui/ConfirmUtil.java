/*
 * A full-screen popup that asks the user to confirm or cancel, showing a title and a message. The
 * constructor inflates the layout and makes the cancel button dismiss the window. It hands the
 * caller's listener to the confirm button. The caller then fills the text with setInfo and shows
 * the window itself, for example with showAtLocation.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.mcommon.util.ResourceHelper;

//确定或取消的PopupWindow
public class ConfirmUtil extends PopupWindow {
	private View mMenuView;
	private TextView tv_title;
	private TextView tv_content;
	private Button btn_confirm, btn_cancel;

	/**
	 * itemsOnClick is attached only to the confirm button. The caller recognises that click by the
	 * btn2 id and has to dismiss the window itself.
	 */
	public ConfirmUtil(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(ResourceHelper.getId(context,"R.layout.sdo_window_confirm"),
				null);
		// btn2 is the confirm button and btn1 the cancel button; the layout ids run opposite to
		// the order one might expect.
		btn_confirm = (Button) mMenuView.findViewById(ResourceHelper.getId(context,"R.id.btn2"));
		btn_cancel = (Button) mMenuView.findViewById(ResourceHelper.getId(context,"R.id.btn1"));
		tv_title = (TextView) mMenuView.findViewById(ResourceHelper.getId(context,"R.id.window_title"));
		tv_content = (TextView) mMenuView.findViewById(ResourceHelper.getId(context,"R.id.window_content"));
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// 设置按钮监听
		btn_confirm.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	/**
	 * Writes into the two text views found in the constructor; call it before showing, so the
	 * window appears with its text.
	 */
	public void setInfo(String title, String content) {
		tv_title.setText(title);
		tv_content.setText(content);
	}

}
