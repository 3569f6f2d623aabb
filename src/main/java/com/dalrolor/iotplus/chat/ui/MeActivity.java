/*
 * Shows the signed-in user's profile screen: display name, avatar, a game name taken from the
 * initialize parameters, and two chat room counts fetched asynchronously through Chat with
 * CallbackHelper-wrapped callbacks. onCreate builds the title bar and looks up the views, then
 * refreshUI fills them. Each count search replaces its own TextView text with a span-styled
 * sentence when its callback succeeds, and shows a MessageBox when it fails. The avatar opens
 * ModifyInfoActivity and the create button opens CreateRoomActivity. Image-pick or camera results
 * returning through onActivityResult are passed to IconUploadUtil.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrolor.iotplus.chat.ui.api.Chat;
import com.dalrolor.iotplus.chat.ui.controls.CacheImageView;
import com.dalrolor.iotplus.chat.ui.controls.MessageBox;
import com.dalrolor.iotplus.chat.ui.util.CallbackHelper;
import com.dalrolor.iotplus.chat.ui.util.FileOperate;
import com.dalrolor.iotplus.chat.ui.util.IChatRoomCallback;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

import java.io.File;

public class MeActivity extends Activity implements View.OnClickListener {

	private TextView gameNameEdit, allCount, myNameEdit, myRoomCount;
	private CacheImageView iconImage;
	private String iconUrl;
	private String ruleName;
	/**
	 * Refers to the current instance from the end of onCreate until onDestroy clears it, so it is
	 * null whenever no MeActivity is alive.
	 */
	public static MeActivity sMeActivity;
	private IconUploadUtil iconUploadOpt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, and the layout must be set
		// before initTitleBar and initialUI look up their views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getId(this, "R.layout.sdo_activity_me"));
		this.initTitleBar();
		this.initialUI();
		sMeActivity = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(ResourceHelper.getId(this, "R.menu.sdo_room_settings"), menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sMeActivity = null;
	}

	/**
	 * 初始化UI
	 */
	void initialUI() {
		this.findViewById(ResourceHelper.getId(this, "R.id.btn_title_left")).setOnClickListener(this);
		this.findViewById(ResourceHelper.getId(this, "R.id.btn_create")).setOnClickListener(this);
		myRoomCount = ((TextView) this.findViewById(ResourceHelper.getId(this, "R.id.my_room_count")));
		allCount = ((TextView) this.findViewById(ResourceHelper.getId(this, "R.id.total_room_count")));
		gameNameEdit = (TextView) findViewById(ResourceHelper.getId(this, "R.id.nickname_tv"));
		myNameEdit = (TextView) findViewById(ResourceHelper.getId(this, "R.id.last_msg_tv"));
		iconImage = (CacheImageView) findViewById(ResourceHelper.getId(this, "R.id.avatar_iv"));
		// Rounds the avatar corners; the view reference is set here, before refreshUI loads the
		// icon URL into it.
		iconImage.setCornerRadius(100);
		this.findViewById(ResourceHelper.getId(this, "R.id.avatar_iv")).setOnClickListener(this);
		this.refreshUI();
	}

	public void initTitleBar() {
		// 左侧的按钮
		ImageButton leftImageBtn = (ImageButton) this.findViewById(ResourceHelper.getId(this, "R.id.btn_title_left"));
		ImageButton rightImageBtn = (ImageButton) this.findViewById(ResourceHelper.getId(this, "R.id.btn_title_right"));
		TextView textview1 = (TextView) this.findViewById(ResourceHelper.getId(this, "R.id.txt_title"));
		textview1.setText(ResourceHelper.getId(this, "R.string.sdo_me_titlebar_title"));
		// INVISIBLE rather than GONE keeps the right button's space, so the title keeps its place
		// in the layout; the left button's listener is attached in initialUI.
		rightImageBtn.setVisibility(View.INVISIBLE);
	}

	public void refreshUI() {
		ruleName = Chat.getCurrentUser().nickName;
		// Falls back to the user id when the nickname is null or empty, so the name field is not
		// left blank.
		if (StringUtil.isNullOrEmpty(ruleName)) {
			ruleName = Chat.getCurrentUser().userId;
		}
		iconUrl = Chat.getCurrentUser().iconUrl;
		gameNameEdit.setText(Chat.getInitializeParameters(this).getString("gameName"));
		myNameEdit.setText(ruleName);
		iconImage.setUrl(this, iconUrl);
		// Both searches use an empty name filter and run independently; each callback updates only
		// its own TextView, in whatever order they complete.
		searchMyRoomsCount("");
		searchAllRooms("");
	}

	void searchMyRoomsCount(String name) {
		IChatRoomCallback chatRoomCallback = new IChatRoomCallback() {

			@Override
			public void onSuccess(Bundle data) {
				int chatRoomCount = (Integer) data.get("chatRoomCount");
				String count = "" + chatRoomCount;
				String text = "您已加入" + count + "个聊天室";

				Spannable ret = new SpannableString(text);
				// The text before the number is four characters long, so the spans run from index
				// 4 over the digits only; for a count of 12 they cover indices 4 to 6, end
				// exclusive.
				ret.setSpan(new AbsoluteSizeSpan(34), 4, 4 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ret.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 4, 4 + count.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				myRoomCount.setText(ret);
			}

			@Override
			public void onFail(int code, String message, Bundle data) {
				MessageBox.show(MeActivity.this, "", code, message);
			}
		};
		Chat.searchMyChatRooms(this, new CallbackHelper(this, chatRoomCallback).newSearchMyChatRoomsCallback(), name, 0, 50);
	}


	/**
	 * Gives outside code that holds sMeActivity access to the avatar view.
	 */
	public CacheImageView getIconImg() {
		return this.iconImage;
	}

	void searchAllRooms(String name) {
		IChatRoomCallback chatRoomCallback = new IChatRoomCallback() {

			@Override
			public void onSuccess(Bundle data) {
				int chatRoomCount = (Integer) data.get("chatRoomCount");
				String count = "" + chatRoomCount;
				String text = "聊天广场目前已有" + count + "个聊天室";

				Spannable ret = new SpannableString(text);
				// Same styling as the joined-room count, but the leading text here is eight
				// characters, so a count of 305 is styled over indices 8 to 11.
				ret.setSpan(new AbsoluteSizeSpan(34), 8, 8 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ret.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 8, 8 + count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				allCount.setText(ret);
			}

			@Override
			public void onFail(int code, String message, Bundle data) {
				MessageBox.show(MeActivity.this, "", code, message);
			}
		};
		Chat.searchChatRooms(this, new CallbackHelper(this, chatRoomCallback).newSearchChatRoomsCallback(), name, 0, 50);
	}

	void onCloseClick() {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String fileName;
		switch (requestCode) {
		case IconUploadUtil.ROOM_SEND_PIC_CODE:
			this.onGetPicResult(resultCode, data);
			// The popup is dismissed after the picked image is handed on, and only when
			// iconUploadOpt is non-null and showing.
			if (iconUploadOpt != null && iconUploadOpt.isShowing()) {
				iconUploadOpt.dismiss();
			}
			break;
		case IconUploadUtil.ROOM_CAMR_PIC_CODE:
			fileName = FileOperate.getDefaultCamaraPhotoFile();

			// A cancelled camera capture returns before the popup check below, so the popup is
			// left as it was.
			if (resultCode == RESULT_CANCELED) {
				return;
			}
			if (StringUtil.isNullOrEmpty(fileName)) {
				MessageBox.show(this, "", "读取存储卡错误");
				return;
			}
			File out = new File(fileName);
			// The upload prompt appears only when a file exists at the default camera photo path.
			if (out.exists()) {
				IconUploadUtil.showUploadIconMessage(this, fileName);
			}
			if (iconUploadOpt != null && iconUploadOpt.isShowing()) {
				iconUploadOpt.dismiss();
			}
			break;

		default:
			break;
		}
	}

	void onGetPicResult(int resultCode, Intent data) {
		// Only a successful pick with a non-null Intent reaches the upload step; the Uri from
		// getData is logged and then passed on.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (data == null) {
			return;
		}
		Uri selectedImage = data.getData();

		Log.e("uri", selectedImage.toString());
		IconUploadUtil.showUploadIconMessage(this, selectedImage);

	}


	@Override
	public void onClick(View v) {
		// The three checks are independent ifs, each comparing the clicked id with a resource id
		// resolved by name at click time.
		if (v.getId() == ResourceHelper.getId(this, "R.id.btn_title_left")) {
			this.onCloseClick();
		}
		if (v.getId() == ResourceHelper.getId(this, "R.id.btn_create")) {
			startActivity(new Intent(this, CreateRoomActivity.class));
		}
		if (v.getId() == ResourceHelper.getId(this, "R.id.avatar_iv")) {
			Intent intent;
			// Any ModifyInfoActivity referenced by sModifyInfoActivity is finished first, so the
			// new one replaces it; it receives the current user id and icon URL as extras.
			if (ModifyInfoActivity.sModifyInfoActivity != null) {
				ModifyInfoActivity.sModifyInfoActivity.finish();
			}
			intent = new Intent(this, ModifyInfoActivity.class);
			intent.putExtra("userid", Chat.getCurrentUser().userId);
			intent.putExtra("iconUrl", Chat.getCurrentUser().iconUrl);
			startActivity(intent);

		}
	}

}
