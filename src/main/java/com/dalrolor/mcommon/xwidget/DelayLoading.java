package com.dalrolor.mcommon.xwidget;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows a progress dialog only if the work lasts longer than a short delay, so quick requests
 * don't flash it. hide() cancels a pending show or dismisses the dialog.
 */
public class DelayLoading {

	private static final long DELAY_MILLIS = 500;

	private final ProgressDialog mProgressDialog;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mShowRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				mProgressDialog.show();
			} catch (RuntimeException e) {
				// The window is gone (its activity finished while waiting): nothing to show on.
			}
		}
	};

	public DelayLoading(ProgressDialog progressDialog) {
		mProgressDialog = progressDialog;
	}

	public void show() {
		mHandler.removeCallbacks(mShowRunnable);
		if (!mProgressDialog.isShowing()) {
			mHandler.postDelayed(mShowRunnable, DELAY_MILLIS);
		}
	}

	public void hide() {
		mHandler.removeCallbacks(mShowRunnable);
		if (mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (RuntimeException e) {
				// Its window was already removed.
			}
		}
	}
}
