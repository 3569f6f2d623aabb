/*
 * Common base for screens that adds each activity to the app's activity manager on create and
 * removes it on destroy. It reports lifecycle events to PvLog, and on destroy cancels network
 * requests and image loads tagged with the activity. It also backs the LoadProgress calls with a
 * lazily built spinner inside DelayLoading. It offers a fragment replace helper and hides the soft
 * keyboard on touches that reach the activity.
 */
package com.dalrolor.iot.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.common.network.GHttp;
import com.dalrolor.iot.common.pv.PvLog;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.xwidget.DelayLoading;

public class BaseActivity extends FragmentActivity implements LoadProgress {
	private DelayLoading delayLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set to manager
		App.getInstance().getActivityManager().add(this);

		// pv统计
		PvLog.onCreate(this);
	}

	@Override
	public void onDestroy() {
		//取消所有网络
		GHttp.cancel(this);

		// 取消所有图片加载
		PicassoUtil.cancelTag(this);
		PvLog.onDestroy(this);
		super.onDestroy();

		// remove
		App.getInstance().getActivityManager().remove(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		PvLog.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PvLog.onResume(this);
	}

	@Override
	public void showLoadingView() {
		if(this.delayLoading == null) {
			ProgressDialog progressDialog = new ProgressDialog(this, R.style.CustomProgressBarStyle);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.delayLoading = new DelayLoading(progressDialog);
		}
		// A finishing activity is not asked to show a new dialog; the DelayLoading is still built
		// for later calls.
		if(!isFinishing()) {
			this.delayLoading.show();
		}
	}

	@Override
	public void hideLoadingView() {
		// Does nothing if showLoadingView was never called.
		if(this.delayLoading != null){
			this.delayLoading.hide();
		}
	}

	@Override
	public void showMessage(CharSequence message) {
		App.showToast(message);
	}

	/**
	 * 替换Fragment
	 */
	public void replaceFragment(int fragmentContentId,
			Fragment fragment, boolean isBackStack) {
		if (fragment != null){
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(fragmentContentId, fragment);
			if (isBackStack){
				// Each call adds one back-stack entry, so Back undoes this replace.
				fragmentTransaction.addToBackStack(null);
			}
			// Commits even after state is saved, so it does not throw then, but the replace may be
			// lost if the activity is recreated.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches not consumed by a child view arrive here, so tapping blank space hides the
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager mInputMethodManager = (InputMethodManager) this
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				mInputMethodManager.hideSoftInputFromWindow(
						this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
