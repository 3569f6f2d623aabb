package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalrolor.mcommon.util.ResourceHelper;

/**
 * Shown after the user logged out of the chat and the account: asks to sign in again, which
 * starts the app from its launcher screen.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getId(this, "R.layout.sdo_activity_login"));
		findViewById(ResourceHelper.getId(this, "R.id.btn_login")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		finish();
	}
}
