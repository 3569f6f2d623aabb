/*
 * Shows a bottom popup with camera, gallery and cancel buttons for choosing an image. The camera
 * and gallery clicks go to the listener the caller passes in, and this class does not dismiss the
 * popup for them. Only cancel and a touch released above the panel close it here.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dalrolor.mcommon.util.ResourceHelper;

public class ImageUploadUtil extends PopupWindow{
	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;
	
	/**
	 * itemsOnClick receives clicks from the camera and gallery buttons and must tell them apart by
	 * view id.
	 */
	public ImageUploadUtil(final Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(ResourceHelper.getId(context, 
				"R.layout.sdo_window_upload_pick"), null);
		btn_take_photo = (Button) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.btn_take_photo"));
		btn_pick_photo = (Button) mMenuView
				.findViewById(ResourceHelper.getId(context, "R.id.btn_pick_photo"));
		btn_cancel = (Button) mMenuView.findViewById(ResourceHelper.getId(context, "R.id.btn_cancel"));
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			}
		});
		//设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The panel's top edge in root-view coordinates is the limit. If a touch is
				// released above it, the popup dismisses. For example, with a top of 500, y=300
				// closes it and y=550 does not.
				int height = mMenuView.findViewById(ResourceHelper.getId(context, "R.id.pop_layout")).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Every touch on the root view is consumed.
				return true;
			}
		});

	}
}
