/*
 * Shows a web page whose address comes from the launching intent's "contentUrl" extra, on a screen
 * with no title. onCreate inflates the layout and calls initialUI. initialUI loads the page only
 * when that extra is non-empty, keeps clicked links inside the same WebView, and hides parts of
 * the title bar. The left title button closes the screen through onClick.
 */
package com.dalrolor.iotplus.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.iotplus.chat.ui.util.StringUtil;

public class BrowserActivity extends Activity implements View.OnClickListener {
	WebView contentWebView;
	String contentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceHelper.getId(this,"R.layout.sdo_activity_browser"));
		initialUI();
	}

	void initialUI() {
		Intent data = getIntent();
		// If the extra is missing or empty, nothing is loaded and the WebView stays blank, but the
		// close button is still wired below.
		contentUrl = data.getStringExtra("contentUrl");
		contentWebView = (WebView) findViewById(ResourceHelper.getId(this,"R.id.browser_webview"));

		if (!StringUtil.isNullOrEmpty(contentUrl)) {
			contentWebView.loadUrl(contentUrl);
			contentWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the clicked url in this same view and returning true keeps
					// navigation inside this WebView instead of handing the link to another app.
					view.loadUrl(url);
					// 如果不需要其他对点击链接事件的处理返回true，否则返回false
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Focus is requested again after every page finishes, so key input reaches the
					// new page and not another view.
					view.requestFocus(View.FOCUS_DOWN);
				}
			});

			WebSettings ws = contentWebView.getSettings();
			ws.setJavaScriptEnabled(true);
			contentWebView.requestFocus(View.FOCUS_DOWN);
		}
		findViewById(ResourceHelper.getId(this,"R.id.btn_title_left")).setOnClickListener(this);
		initTitleBar();
	}

	public void initTitleBar() {
		findViewById(ResourceHelper.getId(this,"R.id.browser_bottom_bar")).setVisibility(View.GONE);
		findViewById(ResourceHelper.getId(this,"R.id.btn_title_right")).setVisibility(View.INVISIBLE);
		findViewById(ResourceHelper.getId(this,"R.id.nav_title")).setVisibility(View.GONE);
	}

	void onCloseClick() {
		finish();
	}

	public void onClick(View v) {
		// ResourceHelper.getId looks the id up by name at run time, so it is not a compile-time
		// constant; that is why an if chain is used here instead of a switch.
		if (v.getId() == ResourceHelper.getId(this,"R.id.btn_title_left")) {
			onCloseClick();
		}
	}

}
