/*
 * Bottom sheet dialog offering up to three text options plus a cancel button. The static show
 * overloads fill the option fields on a fresh instance and then display it, and onCreateView reads
 * those fields to build the buttons, so they must be set before the dialog is shown. Tapping the
 * root view or cancel just dismisses; tapping an option that has a callback dismisses first and
 * then runs the callback.
 */
package com.dalrolor.iot.common.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.McDialog;

public class BottomDialog extends McDialog {
	
	public static interface Callback {
		void callback();
	}
	
	private Activity mActivity;
	private String mText1;
	private Callback mCallback1;
	private String mText2;
	private Callback mCallback2;
	private String mText3;
	private Callback mCallback3;
	
	/**
	 * The shorter overloads pass null for the unused options, and a null or empty text leaves that
	 * option out of the layout.
	 */
	public static void show(FragmentActivity activity, String text1, Callback callback1) {
		show(activity, text1, callback1, null, null, null, null);
	}
	
	public static void show(FragmentActivity activity, String text1, Callback callback1, String text2, Callback callback2) {
		show(activity, text1, callback1, text2, callback2, null, null);
	}
	
	public static void show(FragmentActivity activity, String text1, Callback callback1, String text2, Callback callback2, String text3, Callback callback3) {
		BottomDialog dialog = new BottomDialog();
		dialog.mActivity = activity;
		dialog.mText1 = text1;
		dialog.mCallback1 = callback1;
		dialog.mText2 = text2;
		dialog.mCallback2 = callback2;
		dialog.mText3 = text3;
		dialog.mCallback3 = callback3;
		dialog.fixedShow(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_bottom, container, false);
		
		// A tap on the root view itself, rather than on a child with its own listener, dismisses
		// the dialog the same way cancel does.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// The first option's listener sits on its text view and its row visibility is left as the
		// layout sets it, while options two and three make their row visible and listen on the
		// whole row.
		if(!TextUtils.isEmpty(mText1)) {
			TextView text1View = view.findViewById(R.id.button1);
			text1View.setText(mText1);
			if(mCallback1 != null) {
				text1View.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						mCallback1.callback();
					}
				});
			}else {
				// An option with text but no callback gets no listener and is greyed out to show
				// it does nothing.
				text1View.setTextColor(getResources().getColor(R.color.font_grey));
			}
		}
		
		if(!TextUtils.isEmpty(mText2)) {
			TextView text2View = view.findViewById(R.id.button2);
			text2View.setText(mText2);
			LinearLayout text2Layout = view.findViewById(R.id.button2_layout);
			text2Layout.setVisibility(View.VISIBLE);
			if(mCallback2 != null) {
				text2Layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						mCallback2.callback();
					}
				});
			}else {
				text2View.setTextColor(getResources().getColor(R.color.font_grey));
			}
		}
		
		if(!TextUtils.isEmpty(mText3)) {
			TextView text3View = view.findViewById(R.id.button3);
			text3View.setText(mText3);
			LinearLayout text3Layout = view.findViewById(R.id.button3_layout);
			text3Layout.setVisibility(View.VISIBLE);
			if(mCallback3 != null) {
				text3Layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						mCallback3.callback();
					}
				});
			}else {
				text3View.setTextColor(getResources().getColor(R.color.font_grey));
			}
		}
		
		return view;
	}

}
