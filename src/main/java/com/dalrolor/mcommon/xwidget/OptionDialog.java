package com.dalrolor.mcommon.xwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A dialog over a layout of the caller's, set up in a chain:
 * build(activity, layout).text(id, text).onClickListener(id, listener).show().
 * A click on a view given to onClickListener closes the dialog, then calls the listener (a null
 * listener only closes). By default the dialog sits in the middle on a half-dark background;
 * bkColor and at change the background colour and put its top left corner at a point.
 */
public class OptionDialog {

	private final Context mContext;
	private final Dialog mDialog;
	private final View mContentView;
	private Integer mBackgroundColor;
	private Point mLocation;
	private boolean mCancelable = true;

	private OptionDialog(Context context, int layoutResId) {
		mContext = context;
		mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContentView = LayoutInflater.from(context).inflate(layoutResId, null);
		mDialog.setContentView(mContentView);
		mDialog.setCanceledOnTouchOutside(true);
		// The window fills the screen: a tap on the layout's own background, outside its
		// buttons, counts as a tap outside.
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelable) {
					dismiss();
				}
			}
		});
	}

	public static OptionDialog build(Context context, int layoutResId) {
		return new OptionDialog(context, layoutResId);
	}

	/**
	 * Sets the text of the TextView with this id in the layout.
	 */
	public OptionDialog text(int viewId, CharSequence text) {
		View view = mContentView.findViewById(viewId);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
		return this;
	}

	public OptionDialog cancelable(boolean cancelable) {
		mCancelable = cancelable;
		mDialog.setCancelable(cancelable);
		mDialog.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public OptionDialog onClickListener(int viewId, final View.OnClickListener listener) {
		View view = mContentView.findViewById(viewId);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (listener != null) {
						listener.onClick(v);
					}
				}
			});
		}
		return this;
	}

	public OptionDialog bkColor(int color) {
		mBackgroundColor = color;
		return this;
	}

	/**
	 * Puts the dialog's top left corner at this point of the screen.
	 */
	public OptionDialog at(Point location) {
		mLocation = new Point(location);
		return this;
	}

	public OptionDialog show() {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return this;
		}
		Window window = mDialog.getWindow();
		if (window != null) {
			if (mBackgroundColor != null) {
				window.setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
			}
			WindowManager.LayoutParams lp = window.getAttributes();
			if (mLocation != null) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				lp.gravity = Gravity.TOP | Gravity.LEFT;
				lp.x = mLocation.x;
				lp.y = mLocation.y;
				lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			} else {
				window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				lp.dimAmount = 0.5f;
				lp.gravity = Gravity.CENTER;
			}
			window.setAttributes(lp);
		}
		mDialog.show();
		return this;
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
