/*
 * Hosts one fragment whose class is named in the launching intent, so a screen can be opened as a
 * fragment without an activity of its own. The start and startForResult helpers put the class's
 * canonical name and an argument bundle into the extras. onCreate creates the fragment by
 * reflection through its no-argument constructor, gives it that bundle and adds it to the window's
 * content container. currentFragment holds that fragment, and the key-up and window-focus handlers
 * forward to it when it is a BaseFragment.
 */
package com.dalrolor.iot.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrolor.iot.base.BaseActivity;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.mcommon.support.Safeguard;

public class GenericFragmentActivity extends BaseActivity {

	private static final String KEY_FRAGMENT_CLASS = "KEY_FRAGMENT_CLASS";
	private static final String KEY_FRAGMENT_ARGS = "KEY_FRAGMENT_ARGS";
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because window features cannot be requested after
		// content is installed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		FrameLayout content = new FrameLayout(this.getApplicationContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(content, params);

		// After recreation the fragment manager has already restored the fragment, so it is only
		// looked up here; creating another would stack a second copy on top.
		if (savedInstanceState != null) {
			this.currentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
			if (this.currentFragment != null) {
				return;
			}
		}

		// Extras must be present: with none, getExtras() gives null and the next line throws
		// before the try block is reached.
		Bundle data = this.getIntent().getExtras();

		String fragmentClassName = data.getString(KEY_FRAGMENT_CLASS);
		try {
			Class<?> fragmentClass = Class.forName(fragmentClassName);
			Fragment fragment = (Fragment) fragmentClass.newInstance();
			fragment.setArguments(data.getBundle(KEY_FRAGMENT_ARGS));
			
			attachFragment(getSupportFragmentManager(), fragment);
		} catch (Exception e) {
			// A missing class name, an unknown class, no usable no-argument constructor or a class
			// that is not a Fragment all end here, and the original exception is not attached as
			// cause.
			throw new IllegalStateException("Has error in new instance of fragment");
		}
	}

	private void attachFragment(FragmentManager fragmentManager, Fragment f) {
		// Set before the commit so the key and focus forwarding see the fragment even while the
		// transaction is still pending.
		this.currentFragment = f;
		
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.add(android.R.id.content, f);
		// commitAllowingStateLoss commits even after the activity state was saved instead of
		// throwing, at the cost that this addition may be missing from that saved state.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static void start(Context ctx, Class<?> fragmentClass, Bundle bundle) {
		
		// Each launcher returns without starting anything when Safeguard.ignorable rejects the
		// caller.
		if(Safeguard.ignorable(ctx))return;
		
		Intent intent = new Intent(ctx, GenericFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass.getCanonicalName());
		intent.putExtra(KEY_FRAGMENT_ARGS, bundle);
		ctx.startActivity(intent);
	}

	public static void start(Fragment fragment, Class<?> fragmentClass, Bundle bundle) {
		
		if(Safeguard.ignorable(fragment))return;
		
		Intent intent = new Intent(fragment.getActivity(), GenericFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass.getCanonicalName());
		intent.putExtra(KEY_FRAGMENT_ARGS, bundle);
		fragment.startActivity(intent);
	}

	public static void startForResult(Activity origin, int requestCode, Class<?> fragmentClass, Bundle bundle) {
		
		if(Safeguard.ignorable(origin))return;
		
		Intent intent = new Intent(origin, GenericFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass.getCanonicalName());
		intent.putExtra(KEY_FRAGMENT_ARGS, bundle);
		origin.startActivityForResult(intent, requestCode);
	}

	public static void startForResult(Fragment fragment, int requestCode, Class<?> fragmentClass, Bundle bundle) {
		
		if(Safeguard.ignorable(fragment))return;
		
		Intent intent = new Intent(fragment.getActivity(), GenericFragmentActivity.class);
		intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass.getCanonicalName());
		intent.putExtra(KEY_FRAGMENT_ARGS, bundle);
		// Starting through the fragment makes the result arrive in that fragment's
		// onActivityResult rather than only in its activity.
		fragment.startActivityForResult(intent, requestCode);
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the back key is intercepted: a BaseFragment's onBackPressed result is returned
			// as it is and super.onKeyUp is skipped whichever value it gives; other keys, and
			// fragments that are not BaseFragment, fall through to the default handling.
			if(this.currentFragment != null
					&& this.currentFragment instanceof BaseFragment){
				return ((BaseFragment)currentFragment).onBackPressed();
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(this.currentFragment != null
				&& this.currentFragment instanceof BaseFragment){
			((BaseFragment)currentFragment).onWindowFocusChanged(hasFocus);
		}
	}
}
