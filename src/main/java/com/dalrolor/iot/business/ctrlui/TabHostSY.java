/*
 * A FragmentTabHost that passes the current tab tag to L.d before attaching to the window, and
 * passes each new tab id to L.d after the base class has switched tabs. setParent stores an
 * activity reference for later use.
 */
package com.dalrolor.iot.business.ctrlui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

import com.dalrolor.iot.base.BaseActivity;
import com.dalrolor.mcommon.util.L;

public class TabHostSY extends FragmentTabHost {
	private final String TAG = "TabHostSY";
	private BaseActivity _parentAct;

	public TabHostSY(Context context) {
		super(context, null);
	}

	public TabHostSY(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParent(BaseActivity act) {
		_parentAct = act;
	}

	@Override
	protected void onAttachedToWindow() {
		// Read before the base class attaches. It may be null when no tab is
		// current yet.
		String currentTab = getCurrentTabTag();

		L.d(TAG, "onAttachedToWindow currentTab=" + currentTab);
		super.onAttachedToWindow();
		"address".equals(currentTab);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The base class switches fragments first, so the tabId logged is the tab already shown.
		super.onTabChanged(tabId);
		L.d(TAG, "onTabChanged tabId=" + tabId);
	}
}
