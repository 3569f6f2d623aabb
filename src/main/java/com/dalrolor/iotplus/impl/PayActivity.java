package com.dalrolor.iotplus.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iotplus.api.impl.network.GLPostRequest;
import com.dalrolor.iotplus.api.impl.network.GLRequestExecutor;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.model.OrderModel;
import com.dalrolor.iotplus.network.RequestConstant;
import com.dalrolor.iotplus.util.DESUtil;
import com.dalrolor.iotplus.util.EncoderUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.iotplus.util.SignUtil;

import java.util.Map;

/**
 * The cashier: places the order of the extra "orderData" (OrderModel) with the pay server, then
 * shows the server's pay page for it. Leaving reports to event once: the server's order id
 * (null when placing the order failed), or resultCode -1 when the user left before an order was
 * placed.
 */
public class PayActivity extends Activity {

	public interface ExitPayActivityEvent {
		void onEvent(int resultCode, String newOrderid);
	}

	public static ExitPayActivityEvent event;

	private TextView status;
	private WebView webView;
	private String newOrderid;
	private boolean orderFailed;
	private boolean reported;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		status.setPadding(pad, pad, pad, pad);
		status.setText(ResourceUtil.getStringId(this, "gl_waitting"));
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		root.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		OrderModel order = (OrderModel) getIntent().getSerializableExtra("orderData");
		if (order == null) {
			orderFailed = true;
			finish();
			return;
		}
		placeOrder(order);
	}

	private void placeOrder(OrderModel order) {
		String body = "";
		try {
			body = DESUtil.des3encrypt(order.getEncodeString(), Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getPayParams(), body, SignUtil.sign(order.getString())) {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				String orderid = null;
				if ("0".equals(result.get("code"))) {
					try {
						orderid = JsonUtils.getValue(DESUtil.des3decrypt((String) result.get("data"), Config.RANDOM_KEY), "orderid");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (orderid == null) {
					orderPlacementFailed("" + result.get("message"));
				} else {
					newOrderid = orderid;
					status.setText(ResourceUtil.getStringId(PayActivity.this, "gl_pay_order_placed"));
					webView.loadUrl(RequestConstant.getPayWeb() + "?orderid=" + EncoderUtil.encode(orderid)
							+ "&token=" + EncoderUtil.encode(Config.TOKEN));
				}
			}

			@Override
			protected void onFailure(Map<?, ?> result) {
				orderPlacementFailed("" + result.get("message"));
			}
		});
	}

	private void orderPlacementFailed(String message) {
		orderFailed = true;
		status.setText(message);
	}

	@Override
	public void finish() {
		if (!reported) {
			reported = true;
			if (event != null) {
				if (newOrderid == null && !orderFailed) {
					event.onEvent(-1, null);
				} else {
					event.onEvent(0, newOrderid);
				}
			}
		}
		super.finish();
	}
}
