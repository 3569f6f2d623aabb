package com.dalrolor.mcommon.xwidget;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * A dialog fragment without a title on a translucent window: subclasses give its whole view in
 * onCreateView. fixedShow adds it allowing state loss, so a reply that arrives while the screen
 * is off or saved doesn't crash; a null or finishing activity shows nothing.
 */
public abstract class McDialog extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public void fixedShow(FragmentActivity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.add(this, toString());
		transaction.commitAllowingStateLoss();
	}
}
