/*
 * Runs a login flow of several screens inside one dialog. Each view tag maps to a ViewHodler
 * screen that is created on first use; selectDialogView or gobackDialogView swaps that screen's
 * layout into the dialog and then binds its widgets through initDataAndSetLiscener. goContentView
 * pushes the screen being left onto two parallel back stacks, and gobackView pops them, with
 * special exits for the activation, phone-input, account and upgrade-success screens. Results
 * reach the caller through the LoginCallback: successLogin stores the login with GamePlus and then
 * either reports it or offers a guest upgrade, while the closing paths report code -100. A static
 * flag keeps a second dialog from showing, and a one-shot receiver passes the SMS sent report to
 * the screen that asked for it.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.LogoutCallback;
import com.dalrolor.iotplus.impl.BaseDialog;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.util.AlertAndToastUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.PhoneSendMessageUtil;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.dalrolor.iotplus.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GLoginDialog extends BaseDialog {
	public static final String TAG = "GLoginDialog";
	// view tag
	/** 选择登录方式的界面 */
	public static final String VIEW_TAG_CHOOSE_TYPE = "VIEW_TAG_CHOOSE_TYPE";
	public static final String VIEW_TAG_CHECK_GUEST_LOGIN = "VIEW_TAG_CHECK_GUEST_LOGIN";
	public static final String VIEW_TAG_INPUT_PASSWORD = "VIEW_TAG_INPUT_PASSWORD";
	public static final String VIEW_TAG_SMALL_ACCOUNT = "VIEW_TAG_SMALL_ACCOUNT";
	public static final String VIEW_TAG_INPUT_PHONE = "VIEW_TAG_INPUT_PHONE";
	public static final String VIEW_TAG_ACTIVE = "VIEW_TAG_ACTIVE";
	public static final String VIEW_TAG_SETPASSWORD_AND_ENTERGAME = "VIEW_TAG_SETPASSWORD_AND_ENTERGAME";
	public static final String VIEW_TAG_REGISTER = "VIEW_TAG_REGISTER"; 
	public static final String VIEW_TAG_RESET = "VIEW_TAG_RESET";
	public static final String VIEW_TAG_UPGRADE_SUCCESS = "VIEW_TAG_UPGRADE_SUCCESS";
	public static final String VIEW_TAG_GUEST_GET_CODE = "VIEW_TAG_GUEST_GET_CODE";
	public static final String VIEW_TAG_ACCOUNT_SET_PW = "VIEW_TAG_ACCOUNT_SET_PW";
	public static final String VIEW_TAG_ACCOUNT_UPDATE_SUCCESS = "VIEW_TAG_ACCOUNT_UPDATE_SUCCESS";
	public static final String VIEW_TAG_ACCOUNT_UPDATE_FAIL = "VIEW_TAG_ACCOUNT_UPDATE_FAIL";
	public static final String VIEW_TAG_UPGRADE_INPUT_PHONE = "VIEW_TAG_UPGRADE_INPUT_PHONE";
	public static final String VIEW_TAG_GUEST_UPGRADE_BEFORE_PAY = "VIEW_TAG_GUEST_UPGRADE_BEFORE_PAY";
	public static final String VIEW_TAG_SELECT_COUNTRY_CODE = "VIEW_TAG_SELECT_COUNTRY_CODE";
	public static final String VIEW_TAG_UPDADE_FINAL_SUCCESS = "VIEW_TAG_UPDADE_FINAL_SUCCESS";
	public static final String VIEW_TAG_LOGIN_FROM_GAPP = "VIEW_TAG_LOGIN_FROM_GAPP";

	// 标准登录
	public static final int LOGIN_TYPE_NORMAL = 0;
	// 绑定手机
	public static final int LOGIN_TYPE_UPGRADE = 1;
	
	/**
	 * Gets every result this dialog reports and is handed to each screen when that screen is
	 * created; it may be null, and every call site checks for that.
	 */
	private LoginCallback mycallback;
	private Activity myactivity;
	/**
	 * Tag of the first screen, which init shows once the dialog is created.
	 */
	private String mViewTag;
	/**
	 * Layout id of the screen now shown. goContentView pushes it before replacing it, and it is
	 * still 0 when the first screen is set, so the first screen is never pushed.
	 */
	private int backLayout;
	/**
	 * Tag of the screen now shown; gobackView reads it to choose how to leave.
	 */
	private String currentViewTag;
	private boolean mEnterGame = false;
	private ViewHodler currentview;
	/**
	 * Chooses which successLogin branch a non-guest login takes.
	 */
	private int mLoginType = LOGIN_TYPE_NORMAL;
	public boolean register = false;
	public boolean restpw = false;
	public boolean updateRegister = false;
	/**
	 * backLayouts and backViewTags are filled together by goContentView and popped together from
	 * the end by gobackView, so one index stands for one earlier screen.
	 */
	private ArrayList<Integer> backLayouts = new ArrayList<Integer>();
	private ArrayList<String> backViewTags = new ArrayList<String>();
	/**
	 * Static, so it is shared by every instance: show refuses to open while it is true, and
	 * dismiss clears it.
	 */
	public static boolean hasShowDialog;
	private CountryCodeView mCountryCodeView;
	private SelectLoginModeView mSelectLoginmodeview;
	private ActivateView mActivateView;
	private SetPasswordView mSetPasswordView;
	private SetPasswordAndEnterGameView mSetPasswordAndEnterGameView;
	private InputPhoneView mInputPhoneView;
	private ResetPasswordView mResetPasswordView;
	private LoginInputPasswordView mLoginInputPasswordView;
	private GuestLoginSuccessView mGuestLoginSuccessView;
	private GuestUpdateSuccessView mGuestUpdateSuccessView;
	private GuestUpdateFailedView mGuestUpdateFailedView;
	private GuestGetCodeView mGuestGetCodeView;
	private GuestUpdateBeforePayView mGuestUpdateBeforePayView;
	private GuestLoginView mGuestLoginView;
	/**
	 * Set to true when a guest chooses to bind a phone, so Back from the phone-input screen closes
	 * the whole dialog instead of stepping back; init sets it to false.
	 */
	public static boolean update;

	/** The screen waiting for the sent report of its SMS; smsSentReceiver hands it over once. */
	private ViewHodler smsSender;
	/**
	 * The receiver handles one report and then unregisters itself. It clears smsSender before
	 * dispatching, so the handler it calls may use waitForSmsSent to register again. It dispatches
	 * by screen type, and any other type drops the report. Each handler also gets this receiver as
	 * an argument.
	 */
	private final BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			myactivity.unregisterReceiver(this);
			ViewHodler v = smsSender;
			smsSender = null;
			if (v instanceof LoginInputPasswordView) {
				((LoginInputPasswordView) v).onstepLoginResult(context, intent, this);
			} else if (v instanceof SetPasswordAndEnterGameView) {
				((SetPasswordAndEnterGameView) v).onstepLoginResult(context, intent, this);
			} else if (v instanceof GuestGetCodeView) {
				((GuestGetCodeView) v).guestUpgradeResult(context, intent, this);
			}
		}
	};

	/** A screen about to send its SMS waits for the "SENT_SMS_ACTION" report. */
	public void waitForSmsSent(ViewHodler sender) {
		// The receiver is registered only when no screen is waiting. A second call before the
		// report arrives just replaces the sender, so the single report goes to the most recent
		// caller and the receiver is never registered twice.
		if (smsSender == null) {
			IntentFilter filter = new IntentFilter(PhoneSendMessageUtil.SENT_SMS_ACTION);
			// From API 33 the not-exported flag lets the receiver get only broadcasts from this
			// app or the system.
			if (Build.VERSION.SDK_INT >= 33) {
				myactivity.registerReceiver(smsSentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				myactivity.registerReceiver(smsSentReceiver, filter);
			}
		}
		smsSender = sender;
	}

	/**
	 * Nothing is inflated here. The activity becomes the owner, touches outside the dialog do not
	 * cancel it, and viewTag is kept until onCreate calls init.
	 */
	public GLoginDialog(Activity activty, int theme, LoginCallback callback,String viewTag) {
		super(activty, theme);

		setOwnerActivity(activty);
		setCanceledOnTouchOutside(false);
		this.mycallback = callback;
		this.myactivity = activty;
		this.mViewTag = viewTag;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// The phone number last saved under "gl_phone" (empty by default) is put into a static
		// field before the first screen is selected and bound.
		LoginInputPasswordView.phoneNum = SharedPreferencesUtil.getSharedPreferencesValue(myactivity, "gl_phone", "");
		selectDialogView(mViewTag);
		update = false;
	}


	/**
	 * 动态切换布局
	 * 
	 * @param viewTag
	 */
	public void selectDialogView(String viewTag) {
		ViewHodler v = getViewHodlerByViewTag(myactivity, viewTag);

		goContentView(v.getRootViewId(), true, viewTag);
		onDialogChanged(v);
	}

	/**
	 * gobackView calls this with isBack false, so the screen being left is not pushed and going
	 * back does not grow the stacks.
	 */
	public void gobackDialogView(String viewTag, boolean isBack) {
		ViewHodler v = getViewHodlerByViewTag(myactivity, viewTag);
		goContentView(v.getRootViewId(), isBack, viewTag);
		onDialogChanged(v);
	}

	/**
	 * Must run after goContentView, because screens look up widgets with the dialog's findViewById
	 * and setContentView has just replaced the whole view tree; this is why it runs again every
	 * time a screen is shown.
	 */
	protected void onDialogChanged(ViewHodler v) {
		this.currentview = v;
		v.initDataAndSetLiscener();
	}

	/**
	 * One instance is cached per tag, so a screen's fields survive leaving it and coming back,
	 * while its widgets are bound again on each visit. A tag with no branch here returns null.
	 */
	public ViewHodler getViewHodlerByViewTag(Activity activty, String viewTag) {
		if (VIEW_TAG_CHOOSE_TYPE.equals(viewTag)) {
			if (mSelectLoginmodeview == null)
				mSelectLoginmodeview = new SelectLoginModeView(myactivity, this, mycallback);
			return mSelectLoginmodeview;
		}
			else if (VIEW_TAG_INPUT_PASSWORD.equals(viewTag)) {
			if (mLoginInputPasswordView == null)
				mLoginInputPasswordView = new LoginInputPasswordView(myactivity, this, mycallback);
			return mLoginInputPasswordView;
		} else if (VIEW_TAG_ACTIVE.equals(viewTag)) {
			if (mActivateView == null)
				mActivateView = new ActivateView(myactivity, this, mycallback);
			return mActivateView;
		} else if (VIEW_TAG_SELECT_COUNTRY_CODE.equals(viewTag)) {
			if (mCountryCodeView == null)
				mCountryCodeView = new CountryCodeView(myactivity, this, mycallback);
			return mCountryCodeView;
		} else if (VIEW_TAG_RESET.equals(viewTag)) {
			if (mResetPasswordView == null)
				mResetPasswordView = new ResetPasswordView(myactivity, this, mycallback);
			return mResetPasswordView;
		}
		else if (VIEW_TAG_INPUT_PHONE.equals(viewTag)) {
			if (mInputPhoneView == null)
			mInputPhoneView = new InputPhoneView(myactivity, this, mycallback);
			return mInputPhoneView;
		}else if (VIEW_TAG_CHECK_GUEST_LOGIN.equals(viewTag)) {
			if (mGuestLoginView == null)
				mGuestLoginView = new GuestLoginView(myactivity, this, mycallback);
			return mGuestLoginView;
		}else if (VIEW_TAG_UPGRADE_SUCCESS.equals(viewTag)) {
			if (mGuestLoginSuccessView == null)
				mGuestLoginSuccessView = new GuestLoginSuccessView(myactivity, this, mycallback);
			return mGuestLoginSuccessView;
		} else if (VIEW_TAG_GUEST_GET_CODE.equals(viewTag)) {
			if (mGuestGetCodeView == null)
				mGuestGetCodeView = new GuestGetCodeView(myactivity, this, mycallback);
			return mGuestGetCodeView;
		}else if (VIEW_TAG_ACCOUNT_SET_PW.equals(viewTag)) {
			if (mSetPasswordView == null)
				mSetPasswordView = new SetPasswordView(myactivity, this, mycallback);
			return mSetPasswordView;
		}else if (VIEW_TAG_ACCOUNT_UPDATE_SUCCESS.equals(viewTag)) {
			if (mGuestUpdateSuccessView == null)
				mGuestUpdateSuccessView = new GuestUpdateSuccessView(myactivity, this, mycallback);
			return mGuestUpdateSuccessView;
		}else if (VIEW_TAG_ACCOUNT_UPDATE_FAIL.equals(viewTag)) {
			if (mGuestUpdateFailedView == null)
				mGuestUpdateFailedView = new GuestUpdateFailedView(myactivity, this, mycallback);
			return mGuestUpdateFailedView;
		}else if (VIEW_TAG_GUEST_UPGRADE_BEFORE_PAY.equals(viewTag)) {
			if (mGuestUpdateBeforePayView == null)
				mGuestUpdateBeforePayView = new GuestUpdateBeforePayView(myactivity, this, mycallback);
			return mGuestUpdateBeforePayView;
		}else if (VIEW_TAG_SETPASSWORD_AND_ENTERGAME.equals(viewTag)) {
			if (mSetPasswordAndEnterGameView == null)
				mSetPasswordAndEnterGameView = new SetPasswordAndEnterGameView(myactivity, this, mycallback);
			return mSetPasswordAndEnterGameView;
		}
		
		return null;
		
	}

	/**
	 * Example: A is shown and B is selected with isBack true. A's layout and tag are pushed, the
	 * stacks hold [A], and B becomes current.
	 */
	public void goContentView(int layoutid, boolean isBack, String viewTag) {
		super.setContentView(layoutid);
		//最初始的界面，全部布局中最底下一层的界面。
		if (backLayout != 0&&isBack) {
			// The layout is inflated here only to check it; a null result skips pushing the
			// layout, but the tag below is still pushed.
			View layout = factory.inflate(backLayout, null);
			if (layout != null) {
				backLayouts.add(backLayout);
			}

		}
		if (isBack&&!StringUtils.isNull(currentViewTag)) {
			backViewTags.add(currentViewTag);
		}
		currentViewTag = viewTag;
		backLayout = layoutid;
		// Hides the soft keyboard through the decor view's token, so it does not stay open over
		// the new screen.
		InputMethodManager imm = (InputMethodManager) myactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View v = getWindow().getDecorView();
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

	}

	/**
	 * With empty stacks the dialog reports -100 and closes. Otherwise the current tag picks the
	 * exit, and most cases show the top entry again and pop it.
	 */
	public void gobackView() {		
		if (backLayouts != null && backLayouts.size() > 0) {

			// Leaving activation clears the stored login. If the previous screen was the app-login
			// screen, only that entry is popped. Otherwise the flow jumps to password input and
			// both stacks are emptied, so no history remains.
			if (currentViewTag != null && VIEW_TAG_ACTIVE.equals(currentViewTag)) {
				int index = backLayouts.size() - 1;
				GamePlus.setLoginInfo(myactivity, null);
				if(backViewTags.get(index).equals(VIEW_TAG_LOGIN_FROM_GAPP)){
					gobackDialogView(backViewTags.get(index), false);
					backViewTags.remove(index);
					backLayouts.remove(index);	
				}else{
					gobackDialogView(VIEW_TAG_INPUT_PASSWORD, false);
					backLayouts.clear();
					backViewTags.clear();
				}
			}
			else if (currentViewTag != null && VIEW_TAG_INPUT_PHONE.equals(currentViewTag)) {
				// In the guest phone-binding flow, Back here ends the whole dialog instead of
				// going to the screen before it.
				if(update){
					hasShowDialog = false;
					myactivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (mycallback != null) {
								mycallback.callback(-100, "登录窗口关闭。", new HashMap<String, String>());
							}
						}
					});
					dismiss();
				}else{
					int index = backLayouts.size() - 1;
					gobackDialogView(backViewTags.get(index), false);
					backViewTags.remove(index);
					backLayouts.remove(index);
				}
			}
			else if ( currentViewTag != null && VIEW_TAG_SMALL_ACCOUNT.equals(currentViewTag) || VIEW_TAG_LOGIN_FROM_GAPP.equals(currentViewTag)) {
				dismiss();
				GamePlus.my_logout(myactivity, new LogoutCallback() {

					@Override
					public void callback(int code, String msg, Map<String, String> data) {
	
					}
				});
				if (mycallback != null) {
					mycallback.callback(-100, "登录窗口关闭。", new HashMap<String, String>());
				}
				backLayouts.clear();
				backViewTags.clear();
			} else if(VIEW_TAG_UPGRADE_SUCCESS.equals(currentViewTag)){
				GamePlus.my_logout(myactivity, new LogoutCallback() {
					@Override
					public void callback(int code, String msg, Map<String, String> data) {
					}
				});
				if (mycallback != null) {
					mycallback.callback(-100, "登录窗口关闭。", new HashMap<String, String>());
				}
				int index = backLayouts.size() - 1;
				gobackDialogView(backViewTags.get(index), false);
				backViewTags.remove(index);
				backLayouts.remove(index);
				
			}
			else {
				// Example: the stacks hold [A, B] and C is current. B is shown with isBack false,
				// and index 1 is removed from both stacks, leaving [A].
				int index = backLayouts.size() - 1;
				gobackDialogView(backViewTags.get(index), false);
				backViewTags.remove(index);
				backLayouts.remove(index);
			}
		} else {
			hasShowDialog = false;
			// runOnUiThread runs the callback at once when already on the UI thread, so in that
			// case the caller hears -100 before dismiss runs.
			myactivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mycallback != null) {
						mycallback.callback(-100, "登录窗口关闭。", new HashMap<String, String>());
					}
				}
			});

			dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		getOwnerActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Every closing path goes through this method, which clears the static flag so a later dialog
	 * can be shown.
	 */
	public void dismiss() {
	    hasShowDialog = false;
		super.dismiss();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getOwnerActivity();
	}

	/**
	 * The first call sets the flag and shows the dialog unless the activity is finishing. A call
	 * while the flag is already set dismisses this dialog instead, which also clears the flag.
	 */
	@Override
	public void show(){
		LogDebugger.println(TAG+" hasShowDialog="+hasShowDialog);
		if(!hasShowDialog){
			hasShowDialog = true;
			if (!myactivity.isFinishing()) {
				super.show();
			}
		}else{
			this.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key closes the whole dialog and does not step back through screens; returning
		// true stops Dialog's default handling of the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hasShowDialog = false;
			myactivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mycallback != null) {
						mycallback.callback(-100, "登录窗口关闭。", new HashMap<String, String>());
					}
				}
			});

			dismiss();
			// When GamePlus reports no login, my_logout is also called with an empty callback.
			if (!GamePlus.isLogin(myactivity)) {
				GamePlus.my_logout(myactivity, new LogoutCallback() {

					@Override
					public void callback(int code, String msg, Map<String, String> data) {

					}
				});
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A null lm is ignored. A guest login fills mLoginMap for the guest screen's enter-game
	 * button, reports the guest id as userid and keeps the dialog open to offer a phone binding.
	 * The upgrade type stores the login and closes without calling back. The normal type reports
	 * code 0 with phone, userid and ticket, and then closes.
	 */
	public void successLogin(final LoginInfoModel lm) {
		if (lm != null) {
			boolean isGuest = lm.isGuest();
			if (isGuest) {
				GamePlus.setUpgradeForLogin(true);
				Map<String, String> datamap = new HashMap<String, String>();
				String phone = lm.getPhone();
				String token = lm.getTicket();
				String guestid = lm.getGuestid();
				GuestLoginSuccessView.mLoginMap = new HashMap<String, String>();
				GuestLoginSuccessView.mLoginMap.put("phone", phone);
				GuestLoginSuccessView.mLoginMap.put("ticket", token);
				datamap.put("phone", phone);
				datamap.put("userid", guestid);
				datamap.put("ticket", token);
				GamePlus.setLoginInfo(myactivity, lm);
				if (mEnterGame) {
					mEnterGame = false;
					if (mycallback != null) {
						mycallback.callback(0, "", datamap);
					}
				}
				GamePlus.setLoginInfo(myactivity, lm);
				showUpgradeUI(datamap);
			} else if(LOGIN_TYPE_UPGRADE == mLoginType){
				Map<String, String> datamap = new HashMap<String, String>();
				String phone = lm.getPhone();
				String token = lm.getTicket();
				String userid = lm.getUserid();
				// The guest id is read from the stored login before setLoginInfo stores lm.
				String guestid = GamePlus.getLoginInfo(myactivity).getGuestid();
				datamap.put("phone", phone);
				datamap.put("userid", userid);
				datamap.put("ticket", token);
				datamap.put("guestid", guestid);
				GamePlus.setLoginInfo(myactivity, lm);
				this.dismiss();
			}else if (LOGIN_TYPE_NORMAL == mLoginType) {
				Map<String, String> datamap = new HashMap<String,String>();
				String phone = lm.getPhone();
				String token = lm.getTicket();
				String userid = lm.getUserid();
				datamap.put("phone", phone);
				datamap.put("userid", userid);
				datamap.put("ticket", token);
				GamePlus.setLoginInfo(myactivity, lm);
				if (mycallback != null) {
					mycallback.callback(0, "", datamap);
				}
				this.dismiss();
			}
		}
	}

	/**
	 * When the two-button box returns code 0, the guest login is reported with the same datamap
	 * and the dialog closes. Code -100 sets update and moves the current screen to phone input.
	 */
	private void showUpgradeUI(final Map<String, String> datamap) {
		ShowBox.showUI(myactivity, "游客登录", myactivity.getString(ResourceUtil.getStringId(myactivity, "gl_guest_instructions")), "返回游戏", "立即绑定", new LoginCallback() {

			@Override
			public void callback(int code, String msg, Map<String, String> data) {
				if (code == 0) {
					if (mycallback != null) {
						mycallback.callback(0, "", datamap);
					}
					dismiss();
				} else if (code == -100) {
					GLoginDialog.update = true;
					currentview.switchViews(GLoginDialog.VIEW_TAG_INPUT_PHONE);
				}
			}
		} , ShowBox.ShowTwoBut);
	}
	/**
	 * The message type is found from the code as a string. The dialog stays open, and the callback
	 * is posted to the UI thread after the message is shown.
	 */
	public void doToastAndCallback(final int code, final String msg, final Map<String, String> data){
		AlertAndToastUtil.showMessage(myactivity, msg, ErrorCodeUtil.getTypeByErrorCode(String.valueOf(code)));
		myactivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (mycallback != null) {
					mycallback.callback(code, msg, data);
				}
			}
		});
	}
	/**
	 * onChange only calls super; getSmsInPhone queries the SMS provider on its own and is not
	 * triggered by changes.
	 */
	public class SmsContentObserver extends ContentObserver {

        private Context context;

        public SmsContentObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        /**
         * 读取收件箱中最新一条短信,直接返回短信内容
         */
        public String getSmsInPhone(){
            StringBuilder smsBuilder = new StringBuilder();
            try {
                final String SMS_URI_ALL   = "content://sms/";
                final String SMS_ADDRESS = "address";
                final String SMS_PERSON = "person";
                final String SMS_BODY = "body";
                final String SMS_DATE = "date";
                final String SMS_TYPE  = "type";

                ContentResolver cr = context.getContentResolver();
                String[] projection = new String[] { "_id", SMS_ADDRESS, SMS_PERSON, SMS_BODY,SMS_DATE, SMS_TYPE }; // 查询的列
                Cursor cur = cr.query(Uri.parse(SMS_URI_ALL), projection, "type = ?" , new String[]{"1"}, "date desc");
                try {
                if (cur.moveToFirst()) {
                    int index_Body = cur.getColumnIndex(SMS_BODY);
                    smsBuilder.append(cur.getString(index_Body));
                } else {
                    smsBuilder.append("no result!");
                }
                } finally {
                    // The cursor is closed even when reading the row throws.
                    cur.close();
                }

            }catch(Exception e){
                LogDebugger.error("Exception in getSmsInPhone",e.getMessage());
            }

            return smsBuilder.toString();
        }
    }
}
