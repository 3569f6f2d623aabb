/*
 * Shows a web page in a WebView under a native title bar, with JavaScript bridges the page can
 * call. go appends a client version parameter to http URLs and launches through the generated
 * intent builder, whose extras fill title and url. initView configures the WebView, registers the
 * bridges, the clients and a download listener, syncs the session cookie, then loads url and logs
 * a page view. Back navigation steps through WebView history before finishing, and the close
 * button appears once history has been used. The static helpers set or remove cookies and delete
 * cached WebView data.
 */
package com.dalrolor.iot.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseActivity;
import com.dalrolor.iot.base.LoadProgress;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.business.personal.post.feud.FreshNewsDetailFragment;
import com.dalrolor.iot.common.pv.PvLog;
import com.dalrolor.iot.common.util.ShareUtil;
import com.dalrolor.iot.common.widget.ShareDialog;
import com.dalrolor.iot.common.widget.ShareView;
import com.dalrolor.iot.model.JsParameter;
import com.dalrolor.mcommon.file.FileUtil;
import com.dalrolor.mcommon.notification.download.Download;
import com.dalrolor.mcommon.util.AppwallJsApi;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.util.VersionUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.HashMap;

@EActivity(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity implements LoadProgress {
	
	public static final String TAG = "WebViewActivity";

    @ViewById(R.id.btnLeft)
    TextView btnLeft;

    @ViewById(R.id.tv_title)
    TextView tv_title;

    @ViewById(R.id.tv_close)
    TextView tv_close;

    /**
     * Created lazily by showLoadingView and reused, since hideLoadingView only hides it.
     */
    private ProgressDialog _loadingProgressDialog;

    @Extra
    String title;

    /**
     * Filled from the intent before initView runs; initView calls url.startsWith, so a null url
     * fails there.
     */
    @Extra
    String url;

    @ViewById(R.id.webView)
    WebView webView;

    /**
     * Empty or null url returns without launching. If the version name were 2.1, a page URL with
     * no query gets ?clientversion=2.1, while one that already has ?a=1 gets &clientversion=2.1;
     * https URLs match the "http" prefix too.
     */
    public static void go(Activity activity, String title, String url) {
        if(TextUtils.isEmpty(url))return;

        //为http开头的url加上客户端版本参数
        if(null != url && url.startsWith("http")){
            String clientPara = "clientversion=" + VersionUtil.getVersionName(App.getInstance());

            if(url.indexOf("?") != -1){
                url = url + "&" + clientPara;
            } else {
                url = url + "?" + clientPara;
            }
        }

        WebViewActivity_.intent(activity).url(url).title(title).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar feature must be requested before the content view is installed, which
        // happens during super.onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @SuppressWarnings("deprecation")
    @AfterViews
    void initView(){
        // Hidden until the user has stepped back in history through goBack or the back key.
        tv_close.setVisibility(View.GONE);

        WebSettings ws = webView.getSettings();
        ws.setSavePassword(false);
        ws.setSaveFormData(false);
        ws.setSupportZoom(false);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        String dir = getApplicationContext().getCacheDir().getAbsolutePath();
        ws.setAllowFileAccess(true);

        int sdkInt = Build.VERSION.SDK_INT;

        webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);// 滚动条渐变消失，设置false为不消失

        ws.setJavaScriptEnabled(true);

        // The appwall bridge is only added for http or https pages whose host equals that
        // promotion host exactly; subdomains do not match.
        if(url.startsWith("http") && "promo.service.example".equals(Uri.parse(url).getHost())){
            //如果是应用推广页面,注入jsApi
            AppwallJsApi jsApi = new AppwallJsApi(this, webView);
            webView.addJavascriptInterface(jsApi, "appwall");
        }

        // Page scripts reach these methods as LoginStatus; on Android 4.2 and later only methods
        // marked @JavascriptInterface are callable. Bridge calls arrive on a WebView background
        // thread, not the UI thread.
        this.webView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void sign(){
                Session.sign();
            }

            @JavascriptInterface
            public void checkUserCard(String uid){
                MyCardFragment.go(WebViewActivity.this, uid);
            }

            @JavascriptInterface
            public void checkFreshNewsDetail(String freshNewsId){
                FreshNewsDetailFragment.go(WebViewActivity.this, freshNewsId);
            }
        }, "LoginStatus");

        this.webView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void close(){
                finish();
            }

            @JavascriptInterface
            public void setTitle(final String title){
                // Hops to the UI thread because views may only be changed there.
                WebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_title.setText(title);
                    }
                });
            }
            
            /**
             * 弹出分享面板分享链接，分享结果回调给js
             */
            @JavascriptInterface
            public void shareUrl(
            		final String title, 
            		final String text, 
                    final String imageUrl, 
                    final String url,
                    final String extraInfo){
            	
            	// The dialog is built on the UI thread; the tapped share target's id picks the
            	// channel, and extraInfo is passed back untouched so the page can match the result
            	// to its request.
            	WebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	ShareDialog.show(WebViewActivity.this, new ShareView.OnItemClickListener() {
            				@Override
            				public void onItemClick(String id) {
                                // ShareUtil.shareLink takes url before imageUrl, the reverse of
                                // this bridge method's parameter order.
                                ShareUtil.shareLink(title, 
        						 	text, 
        	                        url,
        	                        imageUrl,
        	                        id,
                                      new ShareUtil.Callback() {
                                          @Override
                                          public void callback(int resultCode, String resultMessage,HashMap<String,Object> resultData) {

                                              noticeJsAfterShare(resultCode, resultMessage, extraInfo);
                                          }
                                      });
            				}
                    	 });
                    }
            	});
            }
        }, "Android");

        ws.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        ws.setDomStorageEnabled(true); // 开启DOM storage API功能
        ws.setDatabaseEnabled(true);

        // Only older releases need an explicit database path; from KitKat on WebView ignores it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setDatabasePath(
                    "/data/data/" + App.getInstance().getPackageName() + "/databases/");
        }

        MyWebViewClient client = new MyWebViewClient();
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(title);
            }
        };
        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(client);

        // 设置下载监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // 引入下载管理器
                Download.start(WebViewActivity.this, title, url);

            }
        });

        // Synced before loadUrl so the first request already carries the session cookie.
        synCookies(getApplicationContext(), url);

        webView.loadUrl(url);
        // The logged URL includes any clientversion parameter that go appended.
        PvLog.onEvent(this, "loadUrl", PvLog.buildParams("url", url));
    }
    
    /**
     * 客户端分享结束以后，触发此函数把分享结果通知给js
     */
    private void noticeJsAfterShare(int resultCode, String errorMsg, String extraInfo){
    	// Serialises result code, message and extraInfo with App.gson and calls the page's
    	// androidCallback with the channel name share and that JSON as a quoted string.
    	JsParameter jsParameter = new JsParameter(resultCode, errorMsg, extraInfo);
    	final String para = App.gson.toJson(jsParameter);
    	
    	// WebView calls must run on the UI thread and the share callback may arrive elsewhere;
    	// errors from loadUrl are printed and not rethrown.
    	this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	try {
					webView.loadUrl("javascript:androidCallback('share', '"+para+"')");
				} catch (Exception e) {
					e.printStackTrace();
				}
                
            }
        });
    }
    
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links on the opened page's own host load here; a link to another host opens in the
            // system browser, away from this page's native bridges.
            Uri link = Uri.parse(url);
            // The comparison is against the url extra, so after navigating the host is still
            // checked against the first page's host; links with no host, such as mailto, differ
            // and are handed to the system.
            if (!TextUtils.equals(link.getHost(), Uri.parse(WebViewActivity.this.url).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, link));
                return true;
            }
            // Returning true after loading it ourselves stops the WebView from also handling the
            // same navigation.
            view.loadUrl(url);// 调用loadUrl方法为WebView加入链接
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Click(R.id.btnLeft)
    void goBack() {
        // The title-bar back button steps back in history and reveals the close button; with no
        // history it finishes.
        if (webView.canGoBack()) {
            tv_close.setVisibility(View.VISIBLE);
            webView.goBack();
        } else {
            finish();
        }
    }

    @Click(R.id.tv_close)
    void close() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key steps back only once; without history the
        // default back behaviour finishes the activity.
        if (this.webView.canGoBack()
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            tv_close.setVisibility(View.VISIBLE);
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        // Child views are removed before destroy, and the field is nulled so a second call skips
        // the block.
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void showLoadingView() {
        if (_loadingProgressDialog == null) {
            _loadingProgressDialog = new ProgressDialog(this,
                    R.style.CustomProgressBarStyle);
            _loadingProgressDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        // Not shown while the activity is finishing or while already visible; gravity is set after
        // show, once the dialog window exists.
        if (!this.isFinishing() && !_loadingProgressDialog.isShowing()) {
            _loadingProgressDialog.show();
            _loadingProgressDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void hideLoadingView() {
        if (_loadingProgressDialog != null && _loadingProgressDialog.isShowing()) {
            // hide rather than dismiss keeps the dialog for the next showLoadingView.
            _loadingProgressDialog.hide();
        }
    }

    @Override
    public void showMessage(CharSequence msg) {
        App.showToast(msg);
    }

    /**
     * 同步cookie
     */
    @SuppressWarnings({"deprecation", "static-access"})
    public static void synCookies(Context context, String url) {
        // CookieSyncManager needs createInstance before getInstance works, so each helper calls it
        // first. Without a login status no cookie is written, but existing cookies stay; with one,
        // the session id cookie is scoped to the domain with path /, and sync flushes it.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (Session.loginStatus != null) {
            String cookieString = "BpeSessionId=" + Session.loginStatus.BpeSessionId
                    + ";domain=.service.example;path=/";
            cookieManager.setCookie("http://api.app.service.example",cookieString);
        }

        CookieSyncManager.getInstance().sync();
    }

    /**
     * 移除cookie
     */
    @SuppressWarnings({"deprecation", "static-access"})
    public static void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        // Removes every WebView cookie, not only the session cookie.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 清除缓存
     */
    public static void clearWebViewCache() {

        // 清理Webview缓存数据库
        try {
            // Failures deleting these two databases are printed and cleanup goes on with the
            // directories.
            App.getInstance().deleteDatabase("webview.db");
            App.getInstance().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        File appCacheDir = new File(App.getInstance().getCacheDir().getAbsolutePath());
        L.d(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        if(appCacheDir.exists()){
            // This deletes the app's whole cache directory, not only WebView files.
            FileUtil.deleteFile(appCacheDir);
        }

        // 删除webview 数据库目录
        File webviewDataDir = new File("/data/data/" + App.getInstance().getPackageName()
                + "/databases/");
        L.d(TAG, "webviewCacheDir path=" + webviewDataDir.getAbsolutePath());
        if(webviewDataDir.exists()){
            // The whole databases directory goes, including any non-WebView databases stored
            // there.
            FileUtil.deleteFile(webviewDataDir);
        }
    }

}
