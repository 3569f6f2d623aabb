/*
 * Lets the user pick one of ten preset avatars and submit the choice as their icon. The ten radio
 * buttons are not grouped in this code, so each click runs the matching onCheck method, which
 * checks that button and clears the other nine. getCheck then maps the checked button to a code
 * from 11 to 20, or 0 when none is checked. The OK button rejects 0 and otherwise calls
 * modifyUserIcon, which sends the code through Chat.updateUserInfo. On success the code is saved
 * in default preferences, the MeActivity instance is refreshed if one is registered, and this
 * activity closes.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;

public class ModifyIconActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Filled in initialUI from the starting intent's extras of the same names; userName is what
	 * the myname view shows.
	 */
	String iconUrl;
	String level;
	String userName;

	/**
	 * The ten avatar choices, bound in initialUI. getCheck and every onCheck method dereference
	 * all ten, so initialUI must have run before any click or OK press.
	 */
	private RadioButton mRadio1;
	private RadioButton mRadio2;
	private RadioButton mRadio3;
	private RadioButton mRadio4;
	private RadioButton mRadio5;
	private RadioButton mRadio6;
	private RadioButton mRadio7;
	private RadioButton mRadio8;
	private RadioButton mRadio9;
	private RadioButton mRadio10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Every resource in this class is resolved from its name string through ResourceHelper, so
		// these strings must match the resource names exactly.
		setContentView(ResourceHelper.getId(this,
				"R.layout.sdo_activity_modify_own_icon"));
		// Views and listeners are bound only inside initialUI, so the screen reacts to clicks only
		// once it has returned.
		initialUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(
				ResourceHelper.getId(this, "R.menu.sdo_room_info"), menu);
		return true;
	}

	/**
	 * Binds the radio buttons and the header controls with this activity as their click listener,
	 * reads the intent extras and sets the header texts. The chatting_create_btn view serves as
	 * the OK button and is relabelled with the sdo_ok string.
	 */
	void initialUI() {
		mRadio1 = (RadioButton) this.findViewById(ResourceHelper.getId(this,
				"R.id.radio1"));
		mRadio2 = (RadioButton) this.findViewById(ResourceHelper.getId(this,
				"R.id.radio2"));
		mRadio3 = (RadioButton) this.findViewById(ResourceHelper.getId(this,
				"R.id.radio3"));
		mRadio4 = (RadioButton) this.findViewById(ResourceHelper.getId(this,
				"R.id.radio4"));
		mRadio5 = (RadioButton) this.findViewById(ResourceHelper.getId(this,
				"R.id.radio5"));
		mRadio6 = (RadioButton) this.findViewById(ResourceHelper.getId(this,
				"R.id.radio6"));
		mRadio7 = (RadioButton) this.findViewById(ResourceHelper.getId(this,
				"R.id.radio7"));
		mRadio8 = (RadioButton) this.findViewById(ResourceHelper.getId(this,
				"R.id.radio8"));
		mRadio9 = (RadioButton) this.findViewById(ResourceHelper.getId(this,
				"R.id.radio9"));
		mRadio10 = (RadioButton) this.findViewById(ResourceHelper.getId(this,
				"R.id.radio10"));
		mRadio1.setOnClickListener(this);
		mRadio2.setOnClickListener(this);
		mRadio3.setOnClickListener(this);
		mRadio4.setOnClickListener(this);
		mRadio5.setOnClickListener(this);
		mRadio6.setOnClickListener(this);
		mRadio7.setOnClickListener(this);
		mRadio8.setOnClickListener(this);
		mRadio9.setOnClickListener(this);
		mRadio10.setOnClickListener(this);

		// getStringExtra returns null when an extra is absent, so userName and the text set on
		// myname below can be null.
		userName = this.getIntent().getStringExtra("userName");
		iconUrl = this.getIntent().getStringExtra("iconUrl");
		level = this.getIntent().getStringExtra("level");

		findViewById(
				ResourceHelper.getId(this, "R.id.btn_title_left"))
				.setOnClickListener(this);
		findViewById(
				ResourceHelper.getId(this, "R.id.chatting_create_btn"))
				.setOnClickListener(this);
		((TextView) findViewById(
				ResourceHelper.getId(this, "R.id.txt_title")))
				.setText(ResourceHelper.getId(this,
						"R.string.sdo_modify_icon_title"));
		((TextView) findViewById(
				ResourceHelper.getId(this, "R.id.myname")))
				.setText(userName);
		((TextView) findViewById(
		ResourceHelper.getId(this, "R.id.chatting_create_btn")))
		.setText(ResourceHelper.getId(this,
				"R.string.sdo_ok"));
		// INVISIBLE hides the right-hand header button but, unlike GONE, keeps its space in the
		// layout.
		this.findViewById(
				ResourceHelper.getId(this, "R.id.btn_title_right"))
				.setVisibility(View.INVISIBLE);

	}

	/**
	 * Submits the selected icon code. The request carries the bare code as a string, for example
	 * 13 for the third button, while on success the code is stored under the iconUrl preference
	 * with an id prefix, giving id13. Callers must make sure getCheck is non-zero, as onOkClick
	 * does.
	 */
	void modifyUserIcon() {

		IChatRoomCallback updateCallback = new IChatRoomCallback() {

			@Override
			public void onSuccess(Bundle bundle) {

				MessageBox
						.show(ModifyIconActivity.this, "", "头像修改成功。");
				
				// The result intent carries needRefresh set to true and is returned with the
				// RESULT_CANCELED code.
				Intent intent = new Intent(ModifyIconActivity.this, RoomSettingsActivity.class);
				intent.putExtra("needRefresh", true);
				ModifyIconActivity.this.setResult(RESULT_CANCELED,intent);
				ModifyIconActivity.this.finish();
				// finish only schedules teardown, so getCheck can still read the radio buttons
				// after it has been called.
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(ModifyIconActivity.this);
				preferences.edit().putString("iconUrl", "id" + getCheck())
						.commit();
				// MeActivity exposes a static reference to an instance; the null check skips the
				// refresh when none is registered.
				if (MeActivity.sMeActivity != null) {
					MeActivity.sMeActivity.refreshUI();
				}

			}

			@Override
			public void onFail(int code, String desc, Bundle bundle) {
				// On failure the activity stays open and the selection is kept, so the user can
				// press OK again.
				MessageBox.show(ModifyIconActivity.this, "", code, desc);

			}
		};

		// Appending an empty string turns the int into its decimal text, so 17 becomes "17".
		Bundle param = new Bundle();
		param.putString("iconUrl", getCheck() + "");
		// CallbackHelper wraps the local callback into the form Chat.updateUserInfo takes; the
		// outcome comes back through onSuccess or onFail above.
		Chat.updateUserInfo(this, new CallbackHelper(this, updateCallback)
				.newUpdateUserInfoCallback(), param);
	}

	void onCloseClick() {
		ModifyIconActivity.this.finish();
	}

	/**
	 * A 0 from getCheck means no button is checked, so the user is asked to choose an avatar and
	 * no request is sent.
	 */
	void onOkClick() {
		if (getCheck() == 0) {
			MessageBox.show(this, "", "请选择头像");
		} else {
			this.modifyUserIcon();
		}
	}

	/**
	 * Each branch compares the clicked id with a fresh ResourceHelper lookup; ids that match no
	 * branch are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getId(this, "R.id.btn_title_left")) {
			this.onCloseClick();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.chatting_create_btn")) {
			this.onOkClick();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.radio1")) {
			this.onCheck1();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.radio2")) {
			this.onCheck2();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.radio3")) {
			this.onCheck3();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.radio4")) {
			this.onCheck4();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.radio5")) {
			this.onCheck5();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.radio6")) {
			this.onCheck6();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.radio7")) {
			this.onCheck7();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.radio8")) {
			this.onCheck8();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.radio9")) {
			this.onCheck9();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.radio10")) {
			this.onCheck10();
		}
	}

	/**
	 * Button n gives 10 + n, so radio1 gives 11 and radio10 gives 20. Buttons are tested in order
	 * and the first checked one wins; 0 means none is checked.
	 */
	public int getCheck() {

		if (mRadio1.isChecked()) {
			return 11;
		} else if (mRadio2.isChecked()) {
			return 12;
		} else if (mRadio3.isChecked()) {
			return 13;
		} else if (mRadio4.isChecked()) {
			return 14;
		} else if (mRadio5.isChecked()) {
			return 15;
		} else if (mRadio6.isChecked()) {
			return 16;
		} else if (mRadio7.isChecked()) {
			return 17;
		} else if (mRadio8.isChecked()) {
			return 18;
		} else if (mRadio9.isChecked()) {
			return 19;
		} else if (mRadio10.isChecked()) {
			return 20;
		}

		return 0;
	}

	/**
	 * Keeps the ten buttons mutually exclusive by hand: the clicked one is checked and the other
	 * nine are cleared. onCheck2 to onCheck10 follow the same pattern, differing only in which
	 * button stays checked. Adding a button needs a new onCheck method, a branch in onClick and a
	 * code in getCheck.
	 */
	public void onCheck1() {
		 mRadio1.setChecked(true);
		 mRadio2.setChecked(false);
		 mRadio3.setChecked(false);
		 mRadio4.setChecked(false);
		 mRadio5.setChecked(false);
		 mRadio6.setChecked(false);
		 mRadio7.setChecked(false);
		 mRadio8.setChecked(false);
		 mRadio9.setChecked(false);
		 mRadio10.setChecked(false);

	}

	public void onCheck2() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(true);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);

	}

	public void onCheck3() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(true);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);

	}

	public void onCheck4() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(true);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);

	}

	public void onCheck5() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(true);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);

	}

	public void onCheck6() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(true);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);

	}

	public void onCheck7() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(true);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);

	}

	public void onCheck8() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(true);
		mRadio9.setChecked(false);
		mRadio10.setChecked(false);

	}

	public void onCheck9() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(true);
		mRadio10.setChecked(false);

	}

	public void onCheck10() {
		mRadio1.setChecked(false);
		mRadio2.setChecked(false);
		mRadio3.setChecked(false);
		mRadio4.setChecked(false);
		mRadio5.setChecked(false);
		mRadio6.setChecked(false);
		mRadio7.setChecked(false);
		mRadio8.setChecked(false);
		mRadio9.setChecked(false);
		mRadio10.setChecked(true);

	}

}
