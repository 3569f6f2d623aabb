package com.dalrolor.iotplus.impl;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dalrolor.iotplus.GamePlus;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.ResourceUtil;

import java.util.HashMap;

/**
 * Waits for a one-step SMS login: counts down GamePlus.getLoadWaitTime() seconds, then reports
 * -10869630 to the callback; the back key reports -10869629. hide() stops the count.
 */
public class WaitingDialog extends Dialog {

	private final LoginCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView text;
	private int left;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			left--;
			if (left <= 0) {
				hide();
				if (callback != null) {
					callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_SMSLOGIN_FAILED),
							ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SMSLOGIN_FAILED, "短信登录失败"),
							new HashMap<String, String>());
				}
			} else {
				showLeft();
				handler.postDelayed(this, 1000);
			}
		}
	};

	public WaitingDialog(Context context, LoginCallback callback) {
		super(context, ResourceUtil.getStyleId(context, "gl_dialog_noTitle"));
		this.callback = callback;
		text = new TextView(context);
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		setContentView(text);
		setCancelable(false);
	}

	private void showLeft() {
		text.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "gl_waitting")) + " " + left);
	}

	@Override
	public void show() {
		handler.removeCallbacks(tick);
		left = GamePlus.getLoadWaitTime();
		showLeft();
		super.show();
		handler.postDelayed(tick, 1000);
	}

	@Override
	public void hide() {
		handler.removeCallbacks(tick);
		super.hide();
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(tick);
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hide();
			if (callback != null) {
				callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_USER_CANCEL),
						ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_CANCEL, "用户取消"),
						new HashMap<String, String>());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
