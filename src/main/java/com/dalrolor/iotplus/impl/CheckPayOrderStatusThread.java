/*
 * Polls the server for a payment order's status until a result has been delivered to the callback.
 * run() sends an async POST to the orderstatus URL and waits 2 s before the second poll and 5 s
 * between later ones. It exits once mCallback is null or the thread is interrupted. Status "1"
 * reports success through doCallback; any other status, a parse error or a failure opens
 * CheckPayOrderStatusDialog once, and that dialog's buttons report failure through doCallback.
 * doCallback nulls mCallback, which ends the loop.
 */
package com.dalrolor.iotplus.impl;

import android.app.Activity;

import com.dalrolor.iotplus.api.impl.network.GLPostRequest;
import com.dalrolor.iotplus.api.impl.network.GLRequestExecutor;
import com.dalrolor.iotplus.callback.CheckPayOrderStatusCallback;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.log.LogDebugger;

import java.util.Map;

import org.json.JSONObject;

public class CheckPayOrderStatusThread implements Runnable {

	private String mOrderId = null;
	private Activity mActivity = null;
	private CheckPayOrderStatusDialog dialog = null;
	
	/**
	 * Volatile so that the polling thread sees the null written on the UI thread.
	 */
	private volatile CheckPayOrderStatusCallback mCallback = null;
	/**
	 * Read and written only inside runnables posted to the UI thread.
	 */
	private boolean dialogIsOpen = false;
	
	public CheckPayOrderStatusThread(Activity activity,String oid,CheckPayOrderStatusCallback callback){
		mActivity = activity;
		mCallback = callback;
		mOrderId = oid;
	}
	
	/**
	 * Builds Config.DOMAIN + "/v1/gchannel/pay/orderstatus?orderid=" + oid with oid appended as
	 * given; oid "A1" ends in "?orderid=A1".
	 */
	private final String getPayResultUrl(String oid){
		StringBuilder url = new StringBuilder();
		url.append(Config.DOMAIN);
		url.append("/v1/gchannel/pay/orderstatus?orderid=");
		url.append(oid);
		return url.toString();
	}
	
	@Override
	public void run() {
		// Polls at 0 s, then 2 s, then 7 s, 12 s and so on, because i becomes 5000 after the first
		// sleep.
		int i = 2000;
		while(true){
			if(mCallback!=null){
				
				GLPostRequest request;
				
				request = new GLPostRequest(getPayResultUrl(mOrderId), "", ""){

					@Override
					protected void onSuccess(Map<?, ?> map) {
						String data = (String) map.get("data");
						// With no data entry the response is ignored, and the next poll retries.
						if(data==null) return;
						try {
							JSONObject jsondata = new JSONObject(data);
							if("1".equals(jsondata.get("status").toString())){
								doCallback(0, "支付成功。", null);
							}else{
								openCheckPayOrderStatusDialog();
							}
						} catch (Exception e) {
							openCheckPayOrderStatusDialog();
							e.printStackTrace();
						}
					}
					
					protected void onFailure(Map<?, ?> map) {
						LogDebugger.println(map.toString());
						openCheckPayOrderStatusDialog();
					}
					
				};
				
				// doAsync returns before the response arrives, so several requests may be in
				// flight at once. A late answer after a result was delivered is dropped because
				// doCallback checks mCallback.
				GLRequestExecutor.doAsync(request);
			}else{
				break;
			}
			try {
				Thread.sleep(i);
				if(i<5000) i=5000;
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * 打开检查支付状态dialog
	 * */
	private void openCheckPayOrderStatusDialog() {
		mActivity.runOnUiThread(new Runnable() {
            public void run() {
            	// dialogIsOpen keeps repeated unpaid answers from stacking dialogs. The mCallback
            	// check stops a dialog from opening after a result was delivered.
            	if(!dialogIsOpen && mCallback != null){
            		dialogIsOpen = true;
            		dialog = new CheckPayOrderStatusDialog(mActivity, CheckPayOrderStatusThread.this);
                	dialog.show();
            	}
            }
        });
	}
	
	/**
	 * Called from the response handler and from the dialog. It runs on the UI thread when an
	 * activity is present, so the dismiss and the null write happen there.
	 */
	void doCallback(int code, String msg, Map<String, String> extendMaps){
		if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mCallback != null) {
                    	if(dialogIsOpen){
	                		dialogIsOpen = false;
	                		dialog.dismiss();
                    	}
                        mCallback.callback(code, msg, extendMaps);
                        mCallback = null;
                    }
                }
            });
        } else {
            // With no activity, the callback runs on the calling thread and no dialog is touched.
            if (mCallback != null) {
            	mCallback.callback(code, msg, extendMaps);
                mCallback = null;
            }
        }
	}

}
