/*
 * Shows a waiting screen with a frame animation while CheckPayOrderStatusThread keeps polling a
 * payment's status. The owner thread creates and shows this dialog. The return-to-game button or
 * the back key reports failure through the owner's doCallback, which dismisses this dialog and
 * ends polling.
 */
package com.dalrolor.iotplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.util.ResourceUtil;

public class CheckPayOrderStatusDialog extends Dialog implements View.OnClickListener{

	private int initLayoutId = 0;
	
	private Activity mActivity = null;
	
	private CheckPayOrderStatusThread mOwnerThread = null;
	
	public CheckPayOrderStatusDialog(Activity context,CheckPayOrderStatusThread ownerThread) {
		super(context, ResourceUtil.getStyleId(context, "gl_dialog_noTitle"));
		mActivity = context;
		mOwnerThread = ownerThread;
		setOwnerActivity(context);
		if (Assembly.isPortrait) {
			initLayoutId = ResourceUtil.getLayoutId(context, "gl_pay_check_order_status_portrait");
		} else {
			initLayoutId = ResourceUtil.getLayoutId(context, "gl_pay_check_order_status");
		}
		// Outside taps are ignored, so the dialog closes only through the owner's doCallback or an
		// explicit dismiss.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initLayoutId);
		ImageView progressBar = (ImageView) findViewById(ResourceUtil.getId(mActivity, "gl_pay_check_order_status_pay_loading_id"));
        progressBar.setBackgroundResource(ResourceUtil.getAnimId(mActivity, "gl_pay_loading"));
        final AnimationDrawable over = (AnimationDrawable) progressBar.getBackground();
        // Starting the AnimationDrawable is posted to the view so that it runs once the view is
        // attached; started inside onCreate, the animation may not play.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                over.start();
            }
        });
        Button returnGameBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "gl_pay_check_order_status_return_game_btn_id"));
        returnGameBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		int returnBtnIndex = ResourceUtil.getId(mActivity, "gl_pay_check_order_status_return_game_btn_id");
		if(arg0.getId()==returnBtnIndex){
			// The string is parsed into the int failure code sent to the owner. Back sends the
			// same code and message.
			mOwnerThread.doCallback(Integer.parseInt("-10869604"), "支付失败，请稍后再试.", null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			mOwnerThread.doCallback(Integer.parseInt("-10869604"), "支付失败，请稍后再试.", null);
        	// Consuming back stops Dialog's default cancel from closing the screen without a
        	// callback.
        	return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
	}

	
}
