/*
 * Shows the current chat user's profile and lets them change nickname and avatar, log out, or
 * leave. refreshUI fills the fields from Chat.getCurrentUser and enables editing according to the
 * nickname mode. onClick handles every button: it opens the icon upload popup, opens a logout
 * confirmation, performs logout, or sends the nickname and avatar url through Chat.updateUserInfo.
 * Photos from the camera or gallery come back through onActivityResult and are passed to
 * IconUploadUtil. A static reference to the instance is held from the end of onCreate until
 * onDestroy.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LogoutCallback;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.CacheImageView;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.FileOperate;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;
import com.dalrolor.iotplus.util.ToastUtil;

import java.io.File;
import java.util.Map;

public class ModifyInfoActivity extends Activity implements IChatRoomCallback,
		View.OnClickListener {

	/**
	 * Set at the end of onCreate and cleared in onDestroy; null whenever no instance has been
	 * created or after the last one was destroyed.
	 */
	public static ModifyInfoActivity sModifyInfoActivity = null;
	public static final String url = "http://icons.example/gchat/newicons2/";
	/**
	 * Avatar view, bound in refreshUI. Its current url is what the save branch sends as iconUrl,
	 * and the upload popup is built around it.
	 */
	private CacheImageView iconImage;

	/**
	 * Shows msg in a dialog built with no buttons.
	 */
	void showMessage(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(ResourceHelper.getId(this,
				"R.layout.sdo_activity_modify_info"));
		this.initTitleBar();
		// contentView anchors the logout confirmation popup, so it must be bound before any click
		// reaches onClick.
		contentView = findViewById(ResourceHelper.getId(this,
				"R.id.content_view"));
		
		Button btn_login2 = (Button) this.findViewById(ResourceHelper.getId(
				this, "R.id.btn_login2"));
		btn_login2.setOnClickListener(this);
		
		Button btn_quit = (Button) this.findViewById(ResourceHelper.getId(
				this, "R.id.btn_quit"));
		btn_quit.setOnClickListener(this);

		Button btn_clear_logout = (Button) this.findViewById(ResourceHelper
				.getId(this, "R.id.btn_clear_logout"));
		btn_clear_logout.setOnClickListener(this);

		findViewById(
				ResourceHelper.getId(this,
						"R.id.btn_modify_icon")).setOnClickListener(this);
		findViewById(
				ResourceHelper.getId(this, "R.id.btn_title_left"))
				.setOnClickListener(this);
		findViewById(
				ResourceHelper.getId(this, "R.id.btn_quit")).setOnClickListener(
				this);
		// refreshUI binds iconImage, which the icon button and the save branch both read, so it
		// must run before those clicks.
		refreshUI();
		sModifyInfoActivity = this;
	}

	public CacheImageView getIconImg() {
		return iconImage;
	}

	/**
	 * Reads Chat.getCurrentUser again for each field, so calling it again after the profile
	 * changes shows the latest values.
	 */
	public void refreshUI() {

		EditText edit_user_name = (EditText) findViewById(ResourceHelper
				.getId(this, "R.id.edit_user_name"));
		edit_user_name.setText(Chat.getCurrentUser().userId);

		EditText edit_user_nick_name = (EditText) findViewById(ResourceHelper
				.getId(this, "R.id.edit_user_nick_name"));
		edit_user_nick_name.setText(Chat.getCurrentUser().nickName);

		EditText edit_user_icon = (EditText) findViewById(ResourceHelper.getId(
				this, "R.id.edit_user_icon"));
		edit_user_icon.setText(Chat.getCurrentUser().iconUrl);
		
		
		iconImage = (CacheImageView) findViewById(ResourceHelper.getId(this,
				"R.id.avatar_iv"));
		
		iconImage.setCornerRadius(100F);
		iconImage.setUrl(this, Chat.getCurrentUser().iconUrl);

		EditText edit_user_level = (EditText) findViewById(ResourceHelper
				.getId(this, "R.id.edit_user_level"));
		edit_user_level.setText(Chat.getCurrentUser().lvl);

		Button btn_modify_icon = (Button) this.findViewById(ResourceHelper.getId(this,
				"R.id.btn_modify_icon"));

		// Mode 1 hides the avatar button and locks the nickname, mode 2 keeps the button but locks
		// the nickname, and any other value allows both. getNickNameMode is queried once or twice
		// per refresh.
		if (Chat.getNickNameMode(this) == 1) {
			btn_modify_icon.setVisibility(View.GONE);
			edit_user_nick_name.setEnabled(false);
		} else if (Chat.getNickNameMode(this) == 2) {
			btn_modify_icon.setVisibility(View.VISIBLE);
			edit_user_nick_name.setEnabled(false);
		} else {
			btn_modify_icon.setVisibility(View.VISIBLE);
			edit_user_nick_name.setEnabled(true);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sModifyInfoActivity = null;
	}

	public void initTitleBar() {
		this.findViewById(ResourceHelper.getId(this, "R.id.btn_title_right"))
				.setVisibility(View.GONE);
		((TextView) this.findViewById(ResourceHelper.getId(this,
				"R.id.txt_title")))
				.setText(ResourceHelper.getId(this,
						"R.string.sdo_login_titlebar_improveinfo"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ResourceHelper.getId(this, "R.menu.sdo_main"),
				menu);
		return true;
	}

	/**
	 * Failure hook of IChatRoomCallback for this activity. onSuccess below is empty, so a
	 * successful call routed here changes nothing on screen.
	 */
	@Override
	public void onFail(int code, String desc, Bundle bundle) {
		MessageBox.show(this, "", code, desc);
	}

	@Override
	public void onSuccess(Bundle bundle) {
	}

	/**
	 * Popups created on demand in onClick. iconUploadOpt is kept so onActivityResult can dismiss
	 * it once a photo comes back.
	 */
	private ConfirmUtil confirmOpt;
	private IconUploadUtil iconUploadOpt;
	View contentView;

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getId(this, "R.id.btn_modify_icon")) {
			// A new upload popup is built on each press, replacing the earlier reference, and
			// shown at the bottom centre of the R.id.main view.
			iconUploadOpt = new IconUploadUtil(ModifyInfoActivity.this, iconImage);
			iconUploadOpt.showAtLocation(
					(View) findViewById(ResourceHelper.getId(this, "R.id.main")),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.btn_title_left")) {
			ModifyInfoActivity.this.finish();
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.btn_quit")) {
			// 不保存信息直接退出
			ModifyInfoActivity.this.finish();

		} else if (v.getId() == ResourceHelper.getId(this, "R.id.btn_clear_logout")) {
			// The activity is passed as both of ConfirmUtil's arguments. The R.id.btn2 branch
			// below is where logout happens.
			confirmOpt = new ConfirmUtil(this, this);
			confirmOpt.setInfo("提示", "是否注销已登录账号");
			confirmOpt.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		} else if (v.getId() == ResourceHelper.getId(this, "R.id.btn2")) {
			// Chat.destroy runs before my_logout starts and whatever its result.
			Chat.destroy();
			GamePlus.my_logout(ModifyInfoActivity.this,
					new LogoutCallback() {

						@Override
						public void callback(int result, String token,
								Map<String, String> userInfo) {

							// A result of 0 counts as success: MainActivity is finished if
							// registered, otherwise the lobby instance, then the login screen is
							// opened and this screen closes. Any other result shows the msg entry
							// of userInfo in a toast.
							if (result == 0) {
								if (MainActivity.sMainActivity != null) {
									MainActivity.sMainActivity.finish();
								} else if (LobbyActivity.sLobbyActivityAllRoom != null) {
									LobbyActivity.sLobbyActivityAllRoom
											.finish();
								}

								Intent intent = new Intent(
										ModifyInfoActivity.this,
										LoginActivity.class);
								ModifyInfoActivity.this.startActivity(intent);
								ModifyInfoActivity.this.finish();
							} else {
								ToastUtil
										.showMessage(
												ModifyInfoActivity.this,
												"注销失败 "
														+ userInfo.get("msg"));
							}
						}

					});
		}else if (v.getId()  == ResourceHelper.getId(this, "R.id.btn_login2") ){
			// An empty nickname aborts with a prompt. The icon url is added to the request only
			// when the avatar view has a non-empty one, so otherwise the request carries just the
			// nickname.
			EditText edit_user_nick_name = (EditText) findViewById(ResourceHelper.getId(this, "R.id.edit_user_nick_name"));
			final String nickName = edit_user_nick_name.getText().toString();
			final String iconUrl = iconImage.getUrl();
			if (StringUtil.isNullOrEmpty(nickName)) {
				ToastUtil.showMessage(this, "请输入昵称");
				return;
			}
			
			IChatRoomCallback updateCallback = new IChatRoomCallback() {
				@Override
				public void onSuccess(Bundle bundle) {
					MessageBox.show(ModifyInfoActivity.this, "", "玩家信息更新成功");

					// 保存initial标志
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(ModifyInfoActivity.this);
					// The hasInitailInfo key is written with commit; anything reading this
					// preference must use the same key spelling.
					preferences.edit().putString("hasInitailInfo", "initialed")
							.commit();

					if (MeActivity.sMeActivity != null) {
						MeActivity.sMeActivity.refreshUI();
					}

					// When no MainActivity instance is registered, one is started before this
					// screen finishes, so the user lands on the main screen.
					if (MainActivity.sMainActivity == null) {
						Intent i = new Intent(ModifyInfoActivity.this,
								MainActivity.class);
						ModifyInfoActivity.this.startActivity(i);
					}
					ModifyInfoActivity.this.finish();
				}

				@Override
				public void onFail(int code, String desc, Bundle bundle) {
					MessageBox
							.show(ModifyInfoActivity.this, "", code, desc);
				}
			};
			Bundle params = new Bundle();
			params.putString("nickName", nickName);
			if (!StringUtil.isNullOrEmpty(iconUrl)) {
				params.putString("iconUrl", iconUrl);
			}

			Chat.updateUserInfo(this,
					new CallbackHelper(this, updateCallback)
							.newUpdateUserInfoCallback(), params);
		}
		

	}

	/**
	 * Only a RESULT_OK with a non-null intent is handled; the returned Uri is logged and passed to
	 * IconUploadUtil for the upload prompt.
	 */
	void onGetPicResult(int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK && null != intent) {
			Uri originalUri = intent.getData();
			Log.e("uri", originalUri.toString());
			IconUploadUtil.showUploadIconMessage(this, originalUri);
		}
	}

	/**
	 * Handles the two IconUploadUtil request codes; any other code falls through the switch
	 * untouched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		// camera
		case IconUploadUtil.ROOM_CAMR_PIC_CODE: {
			// The camera result is read from FileOperate's default photo path, not from the
			// returned intent. A cancelled capture does nothing and leaves the popup open. An
			// empty path shows a storage error and returns before the popup is dismissed. A
			// missing file skips the upload prompt but still dismisses the popup.
			String file = FileOperate.getDefaultCamaraPhotoFile();
			if (resultCode == RESULT_CANCELED) {
			} else {
				if (StringUtil.isNullOrEmpty(file)) {
					MessageBox.show(this, "", "读取存储卡错误");
					return;
				}
				File imageFile = new File(file);
				if (imageFile.exists()) {
					IconUploadUtil.showUploadIconMessage(this, file);
				}
				if (iconUploadOpt != null && iconUploadOpt.isShowing()) {
					iconUploadOpt.dismiss();
				}
			}
			break;
		}
		// gallery
		case IconUploadUtil.ROOM_SEND_PIC_CODE: {
			this.onGetPicResult(resultCode, intent);
			if (iconUploadOpt != null && iconUploadOpt.isShowing()) {
				iconUploadOpt.dismiss();
			}
			break;
		}
		}
	}
}
