/*
 * Full-screen dimmed popup offering clear history, delete and cancel actions. Clear and delete
 * clicks go straight to the caller's listener, cancel dismisses first and then forwards the click,
 * and a tap on the backdrop only dismisses. The static show and hide pair tracks the most recently
 * shown popup so it can be closed without holding a reference to it.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalrolor.mcommon.util.ResourceHelper;

public class OptionUtil extends PopupWindow {
	
	/**
	 * The popup last opened through show; cleared when it is dismissed by cancel, by a backdrop
	 * tap or by hide.
	 */
	private static OptionUtil instance;

	/**
	 * Keeps the delete button visible but passes no listener, so only cancel and the backdrop
	 * react to taps.
	 */
	public OptionUtil(Context context) {
		this(context, true, null);
	}
	
	public OptionUtil(Context context, boolean hasDelete, View.OnClickListener onClickListener) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ResourceHelper.getId(context,
				"R.layout.sdo_all_info_option_dialog"), null);

		view.findViewById(
				ResourceHelper.getId(context, "R.id.btn_clear_history"))
				.setOnClickListener(onClickListener);
		view.findViewById(ResourceHelper.getId(context, "R.id.btn_delete"))
				.setOnClickListener(onClickListener);
		
		if (!hasDelete) {
			view.findViewById(ResourceHelper.getId(context, "R.id.btn_delete")).setVisibility(View.GONE);
		}
		

		view.findViewById(ResourceHelper.getId(context, "R.id.btn_cancel"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OptionUtil.this.dismiss();
						// The shared reference is cleared only if it still points here, so a newer
						// popup shown since then stays tracked.
						if (instance == OptionUtil.this) {
							instance = null;
						}
						if (onClickListener != null) {
							onClickListener.onClick(v);
						}
					}
				});

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// ARGB black with alpha 0xb0, which is 176 of 255 or about 69% opacity, dims the screen
		// behind the options.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OptionUtil.this.dismiss();
				if (instance == OptionUtil.this) {
					instance = null;
				}
			}
		});

	}

	/**
	 * Replaces the tracked instance and shows it at the bottom, anchored to the first child of the
	 * activity's content frame, so the activity must already have its content view set.
	 */
	public static void show(Activity activity, boolean hasDelete, View.OnClickListener listener) {
		instance = new OptionUtil(activity, hasDelete, listener);
		instance.showAtLocation(((ViewGroup) activity
				.findViewById(android.R.id.content)).getChildAt(0),
				Gravity.BOTTOM, 0, 0);
	}

	public static void hide() {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
	}
}
