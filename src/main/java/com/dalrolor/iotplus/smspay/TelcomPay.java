/*
 * Wraps the TelecomBilling SDK in a lazily created singleton for SMS payments. The first Pay call
 * initialises the SDK with the given activity, sets a static flag, and runs the payment on a
 * background thread after a 4-second wait. Later calls pay at once, until Destroy clears the flag.
 * Results reach the SmsPayCallback as code 0 on success, or as ERROR_SMS_PAY_FAILED parsed to an
 * int on failure.
 */
package com.dalrolor.iotplus.smspay;

import android.app.Activity;

import com.dalrolor.iotplus.callback.SmsPayCallback;
import com.dalrolor.iotplus.util.ErrorCodeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import telecom.billing.TelecomBilling;

public class TelcomPay {
	
	private static boolean _isInit;
	
	public static TelcomPay getinstance() {
		if (_telcomPay == null) {
			_telcomPay = new TelcomPay();
		}
		return _telcomPay;
	}
	
	public void Pay(final Activity activity, final String payCode, final SmsPayCallback callback){

		// init is called through _telcomPay, so getinstance must have run before the first Pay.
		if(!_isInit){
			_telcomPay.init(activity);
			_isInit = true;
			
			// wait for the first initialisation before paying
			new Thread(new Runnable() {
				
				// A weak reference lets the activity be collected during the wait. If it is gone,
				// the callback receives a fixed error code and an empty map instead of a payment.
				WeakReference<Activity> _act = new WeakReference<Activity>(activity);
				
				@Override
				public void run() {
					try{Thread.sleep(4000);}catch(InterruptedException ex){ex.printStackTrace();}
					if(_act == null || _act.get() == null){
						if(callback != null){
							Map<String,String> err = new HashMap<String,String>();
							callback.callback(SmsPayCallback.SMSTYPE.TELCOM, -10869636, "短代支付句柄无效", err);
						}
						return;
					}
					_pay(_act.get(), payCode, callback);
				}
			}).start();
		}else{
			_pay(activity, payCode, callback);
		}
	}
	private void _pay(final Activity activity, String payCode, final SmsPayCallback callback){
		TelecomBilling.pay(payCode, new TelecomBilling.PayListener() {
			@Override
			public void onResult(String code, boolean paid) {
				String result = paid ? "0" : ErrorCodeUtil.ERROR_SMS_PAY_FAILED;
				callback.callback(SmsPayCallback.SMSTYPE.TELCOM, Integer.valueOf(result),
						ErrorCodeUtil.getMessageByErrorCode(result, paid ? "支付成功" : "短代支付失败"), new HashMap<String, String>());
			}
		});
	}
	
	public void Destroy(Activity activity){
		_isInit =false;
	}
	private static TelcomPay _telcomPay;
	
	private void init(Activity activity) {
		TelecomBilling.init(activity);
	}
	
}
