/*
 * Shows a full-screen popup with one text field and sends the entered text to a caller's Handler.
 * The layout is given by resource name and must contain btn_confirm, edt_input and btn_cancel. A
 * static field holds the popup most recently shown, so hide can close it. Cancel and background
 * clicks dismiss the popup; confirm does not.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

public class InputSystemOptionUtil extends PopupWindow{
	
	private Context mContext;
	@SuppressWarnings("static-access")
	public InputSystemOptionUtil(Context context,String layout,final Handler handler) {
		super(context);
		this.mContext=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(ResourceHelper.getId(context, 
				layout), null);
		
		Button btn_confirm=(Button) mMenuView.findViewById(ResourceHelper.getId(mContext, 
		                 "R.id.btn_confirm"));
		final EditText inputEt=(EditText) mMenuView.findViewById(ResourceHelper.getId(mContext, 
			                 "R.id.edt_input"));
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text=inputEt.getText().toString();
				// Empty or null input only shows a toast, and no message is sent.
				if(StringUtil.isNullOrEmpty(text)){
					Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// What=0 is the only code sent; obj carries the text as a String. The popup stays
				// open after sending.
				Message message=new Message();
				message.what=0;
				message.obj=text;
				handler.sendMessage(message);
			}
		});
		
		mMenuView.findViewById(ResourceHelper.getId(mContext, 
				"R.id.btn_cancel")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// The static field is cleared only if it still refers to this popup. That way,
				// closing an older popup does not drop a newer one that show has stored since.
				if(instance == InputSystemOptionUtil.this){
					instance = null;
				}
			}
		});
		

		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//点击弹出框背景则销毁弹出框
		mMenuView.setOnClickListener(new View.OnClickListener() {

			// Reacts to clicks that land on the root view itself. Child views that handle their
			// own clicks do not reach it.
			public void onClick(View v) {

				dismiss();
				if(instance == InputSystemOptionUtil.this){
					instance = null;
				}
	
			}
		});
	}
	
	
	/**
	 * The popup created by the most recent show call, or null after hide or a dismissal through
	 * cancel or the background.
	 */
	private static InputSystemOptionUtil instance;
	
	/**
	 * Each call builds a new popup and overwrites the static field without dismissing the one it
	 * held. The popup is shown at the bottom with no offset, anchored to the first child of the
	 * activity's content view.
	 */
	public static void show(Activity activity,String layout,Handler handler){
		instance = new InputSystemOptionUtil(activity,layout,handler);
	  instance.showAtLocation(((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM , 0, 0);
	}

	/**
	 * Does nothing when no popup is stored. Otherwise it dismisses that popup and clears the
	 * field.
	 */
	public static void hide(){
		if(instance != null){
			instance.dismiss();
			instance = null;
		}
	}
}
