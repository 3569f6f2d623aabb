package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrolor.iotplus.chat.api.callback.SaveIconCallback;
import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.util.BitMapUtil;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;

/**
 * Shows the picture chosen as the user's icon (extra imagePath). Confirming uploads it as the
 * icon and sets it in the user's chat profile, then returns RESULT_OK; cancel returns
 * RESULT_CANCELED.
 */
public class UploadIconConfirmActivity extends Activity implements View.OnClickListener {

	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getId(this, "R.layout.sdo_activity_upload_icon_confirm"));
		imagePath = getIntent().getStringExtra("imagePath");
		Bitmap bitmap = BitMapUtil.getCompressBitMap(imagePath);
		if (bitmap != null) {
			((ImageView) findViewById(ResourceHelper.getId(this, "R.id.image"))).setImageBitmap(bitmap);
		}
		findViewById(ResourceHelper.getId(this, "R.id.btn1")).setOnClickListener(this);
		findViewById(ResourceHelper.getId(this, "R.id.btn2")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceHelper.getId(this, "R.id.btn2")) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		v.setEnabled(false);
		Chat.saveIcon(this, new SaveIconCallback() {
			@Override
			public void saveIconCallback(int code, String msg, Bundle data) {
				if (code != 0) {
					Toast.makeText(UploadIconConfirmActivity.this, msg, Toast.LENGTH_SHORT).show();
					v.setEnabled(true);
					return;
				}
				Bundle params = new Bundle();
				params.putString("nickName", Chat.getCurrentUser().nickName);
				params.putString("iconUrl", data.getString("iconUrl"));
				Chat.updateUserInfo(UploadIconConfirmActivity.this,
						new CallbackHelper(UploadIconConfirmActivity.this, new IChatRoomCallback() {
							@Override
							public void onSuccess(Bundle result) {
								setResult(RESULT_OK);
								finish();
							}

							@Override
							public void onFail(int failCode, String failMsg, Bundle result) {
								Toast.makeText(UploadIconConfirmActivity.this, failMsg, Toast.LENGTH_SHORT).show();
								v.setEnabled(true);
							}
						}, false).newUpdateUserInfoCallback(), params);
			}
		}, imagePath);
	}
}
