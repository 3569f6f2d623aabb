/*
 * Static entry point of a game SDK client: it starts the SDK, opens the login, upgrade and reset
 * screens, runs account and payment requests, and fetches configuration. Most account calls first
 * go through my_handshake, which makes sure a session exists. A handshake sends a random key in
 * Config.RANDOM_KEY, RSA-encrypted, and receives Config.TOKEN in return. The parameters are then
 * signed with SignUtil over their raw values, encrypted with 3DES under that key, and sent through
 * GLRequestExecutor.doAsync, which reports back through onSuccess or onFailure. Shared state lives
 * in Config, in the gl_* SharedPreferences keys with the in-memory isLogin flag that mirrors them,
 * and in the pending order id stored under "orderIdGuest". my_initGame must run before any view or
 * pay call, or those calls throw IllegalStateException.
 */
package com.dalrolor.iotplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalrolor.iotplus.api.impl.network.GLPostRequest;
import com.dalrolor.iotplus.api.impl.network.GLRequest;
import com.dalrolor.iotplus.api.impl.network.GLRequestExecutor;
import com.dalrolor.iotplus.callback.CheckPayOrderStatusCallback;
import com.dalrolor.iotplus.callback.ConfigurationCallback;
import com.dalrolor.iotplus.callback.GetTicketCallback;
import com.dalrolor.iotplus.callback.GlobalCallback;
import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.callback.LogoutCallback;
import com.dalrolor.iotplus.callback.PayCallback;
import com.dalrolor.iotplus.callback.SmsPayCallback;
import com.dalrolor.iotplus.callback.my_activateCallback;
import com.dalrolor.iotplus.callback.my_activateCodeCallback;
import com.dalrolor.iotplus.callback.my_adInfoCallback;
import com.dalrolor.iotplus.callback.my_addSubAccountCallback;
import com.dalrolor.iotplus.callback.my_autoLoginCallback;
import com.dalrolor.iotplus.callback.my_checkNetworkStatusCallback;
import com.dalrolor.iotplus.callback.my_checkTokenCallback;
import com.dalrolor.iotplus.callback.my_crossAppTicketCallback;
import com.dalrolor.iotplus.callback.my_extendAccsCallback;
import com.dalrolor.iotplus.callback.my_extendAppListCallback;
import com.dalrolor.iotplus.callback.my_getCountryCodesCallback;
import com.dalrolor.iotplus.callback.my_getSndaStatusCallback;
import com.dalrolor.iotplus.callback.my_guestGetUpcodeCallback;
import com.dalrolor.iotplus.callback.my_guestLoginCallback;
import com.dalrolor.iotplus.callback.my_guestUpgradeCallback;
import com.dalrolor.iotplus.callback.my_handshakeCallback;
import com.dalrolor.iotplus.callback.my_isRegisterCallback;
import com.dalrolor.iotplus.callback.my_loginCallback;
import com.dalrolor.iotplus.callback.my_oneStepLoginCallback;
import com.dalrolor.iotplus.callback.my_querySubAccountCallback;
import com.dalrolor.iotplus.callback.my_registerCallback;
import com.dalrolor.iotplus.callback.my_reportRoleCallback;
import com.dalrolor.iotplus.callback.my_requestSmsCodeCallback;
import com.dalrolor.iotplus.callback.my_resetPasswordCallback;
import com.dalrolor.iotplus.callback.my_subLoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.config.Config;
import com.dalrolor.iotplus.exception.GamePlusExceptionHandler;
import com.dalrolor.iotplus.impl.ActivateDialog;
import com.dalrolor.iotplus.impl.CheckPayOrderStatusThread;
import com.dalrolor.iotplus.impl.LoginUI;
import com.dalrolor.iotplus.impl.PayActivity;
import com.dalrolor.iotplus.log.LogDebugger;
import com.dalrolor.iotplus.model.AdInfoModel;
import com.dalrolor.iotplus.model.ExtendAccsModel;
import com.dalrolor.iotplus.model.ExtendAppModel;
import com.dalrolor.iotplus.model.LoginInfoModel;
import com.dalrolor.iotplus.model.OrderModel;
import com.dalrolor.iotplus.model.ThirdLoginInfoModel;
import com.dalrolor.iotplus.network.RequestConstant;
import com.dalrolor.iotplus.smspay.TelcomPay;
import com.dalrolor.iotplus.util.AgreementUtil;
import com.dalrolor.iotplus.util.DESUtil;
import com.dalrolor.iotplus.util.EncoderUtil;
import com.dalrolor.iotplus.util.EnvUtil;
import com.dalrolor.iotplus.util.ErrorCodeUtil;
import com.dalrolor.iotplus.util.IMEIUtil;
import com.dalrolor.iotplus.util.JsonUtils;
import com.dalrolor.iotplus.util.LogIDUtil;
import com.dalrolor.iotplus.util.MD5Util;
import com.dalrolor.iotplus.util.ManifestUtil;
import com.dalrolor.iotplus.util.PhoneInfoUtil;
import com.dalrolor.iotplus.util.RSAUtil;
import com.dalrolor.iotplus.util.RandomUtil;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.mcommon.util.SharedPreferencesUtil;
import com.dalrolor.iotplus.util.SignUtil;
import com.dalrolor.iotplus.util.StringUtils;
import com.dalrolor.iotplus.util.ToastUtil;
import com.dalrolor.iotplus.util.Util;
import com.dalrolor.iotplus.viewhodler.GLoginDialog;
import com.dalrolor.iotplus.viewhodler.ShowBox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlus {
	
	public static final String TAG = "GamePlus";
	/**
	 * Values passed as the type argument of my_guestgetUpcode. Only TYPE_RESETPW_GETUPCODE takes
	 * the branch without a guestType field. Any other type, this one included, also signs and
	 * sends guestType set to this value.
	 */
	public static final String TYPE_GUEST_GETUPCODE = "1";
	public static final String TYPE_RESETPW_GETUPCODE = "2";
	/**
	 * SMS centre chosen by either setSmsCenter overload. The Activity overload picks the entry for
	 * the SIM's IMSI and falls back to a "default" entry.
	 */
	public static String smsCenter;
	/**
	 * show progress
	 */
	public static final int SHOW_PROGRESS = 0;
	/**
	 * remove progress
	 */
	public static final int REMOVE_PROGRESS = 1;
	/**
	 * check success
	 */
	public static final int MESSAGE_CHECK_SUCCESS = 2;
	/**
	 * check failure
	 */
	public static final int MESSAGE_CHECK_FAILURE = 3;
	public static int LOOP_TIME_SEND_MSG_SELF = 7;
	public static int LOOP_TIME_SEND_MSG_OTHER = 7;
	public static String MSG_PROFIX = "GU_";
	public static String MSG_GUESTUPDATE = "GUU#";
	public static String MSG_RESETPASS = "GUA#";
	
	/**
	 * Held only so my_getGlobalCallback can hand it back; my_setGlobalCallback replaces it and may
	 * set it to null.
	 */
	private static GlobalCallback mGlobalCallback;
	/**
	 * Set at the end of my_initGame. Together with Config.APP_ID it makes a second my_initGame
	 * call with the same gameId return at once.
	 */
	private static boolean initFlag;
	/**
	 * In-memory login flag. setLoginInfo sets it true when the stored user id or guest id is
	 * present. resetSecureKey and a null setLoginInfo clear it. It is not persisted, so a new
	 * process starts with false even if SharedPreferences still hold an autokey.
	 */
	private static boolean isLogin;
	/**
	 * Starts true. my_guestLoginWithPay sets it false, and from then on each pay entry point
	 * refuses to start while an "orderIdGuest" value is stored.
	 */
	private static boolean isOlGame = true;
	private static String userid;
	
	/**
	 * Server area name. my_setGameArea sets it, my_initGame clears it, and logout and
	 * my_updateUserGameAreaInfo read it through my_getGameArea.
	 */
	private static String gameArea = "";
	/**
	 * The Message.what value that mHandler reacts to. As an int field it is 0 until some code
	 * assigns it, so by default a message with what 0 triggers a resend.
	 */
	public static int needLoopsmsup;
	public static int timeCount;
	/**
	 * sign, postStr and callback are written by my_oneStepLogin and reused by mHandler to resend
	 * the same request. my_oneStepLogin must therefore run before any message that mHandler acts
	 * on.
	 */
	private static String sign;
	private static String postStr;
	private static my_oneStepLoginCallback callback;
	
	/**
	 * Value returned by getLoadWaitTime; setLoadWaitTime overwrites it with no range check.
	 */
	public static int loadWaitTime = 30;
	
	/**
	 * Created when the class loads. The no-argument Handler constructor binds to the Looper of the
	 * thread doing that load, so that thread must have a Looper.
	 */
	public static Handler mHandler=new Handler(){     	    	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each matching message sends one more loopsmsup request with the saved postStr and
			// sign, and passes both success and failure maps to the saved one-step callback.
			// Polling repeats only as often as messages are sent.
			if(msg.what == needLoopsmsup){
				System.out.println("handleMessage timecount="+timeCount);
				GLPostRequest request = new GLPostRequest(RequestConstant.getLoopsmsupUrl(), postStr, sign) {	
					@Override
					protected void onSuccess(Map<?, ?> result) {	
						GamePlus.callback.callback(result);
					}
			
					@Override
					protected void onFailure(Map<?, ?> result) {	
						GamePlus.callback.callback(result);
					}};	
				GLRequestExecutor.doAsync(request);	
			}
		}
	};
	
	public static void my_initGame(Context context, String gameId, String appKey) {
		// appKey is ignored; only gameId takes part in initialisation.
		my_initGame(context, gameId);
	}
	
	public static void my_getErrorCode(Activity context, String _appId, String _sdkVersion, boolean isReleaseEnvironment) {
		// Config.SDK_VERSION is read at call time, so call this after my_initGame or setSdkVersion
		// if that value matters. The caller's _sdkVersion travels as a separate argument.
		ErrorCodeUtil.setErrorCodeList(context, _appId, Config.SDK_VERSION, _sdkVersion, "0", isReleaseEnvironment);
	}
	
	public static void my_updateAgreement(Activity context) {
		AgreementUtil.updateAgreement(context);

	}
	
	public static void my_checkNetworkStatus(Context context, final my_checkNetworkStatusCallback callback) {
		// Both arguments are required before anything is sent.
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		// Posts an empty body with no signature to the public-key URL. Success and failure reach
		// the same callback, so the caller must tell them apart from the map's own fields.
		GLPostRequest request = new GLPostRequest(RequestConstant.getPublickeyUrl(), "", "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				callback.callback(result);
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				callback.callback(result);
			}};
		GLRequestExecutor.doAsync(request);	
	}
	
	/**
	 * initialize just at the first.
	 * @param context
	 * @param gameId
	 */
	public static void my_initGame(final Context context, String gameId) {
		// The gameId is logged before the null check, so a null id shows up in the log before the
		// exception.
		LogDebugger.println("GamePlus.my_initGame() gameId=" + gameId);
		if (context == null || gameId == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// A repeated call with the same gameId is a no-op. A different gameId runs the whole setup
		// again, which among other things clears gameArea.
		if (initFlag) {
			if (Config.APP_ID.equals(gameId)) return;
		}
		Config.APP_ID = gameId;
		//Obtain the application version name through PackageInfo
		try {
			// If the package cannot be found, Config.APP_VERSION keeps whatever value it had
			// before.
			Config.APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The built-in version applies only when setSdkVersion has not already set a non-blank
		// value, so call setSdkVersion first to override it.
		if (StringUtils.isBlank(Config.SDK_VERSION)) {
			Config.SDK_VERSION = "3.0.3.8";
		}
		// The promoter id is resolved in order: an existing Config value, then the value saved in
		// preferences, then the manifest meta-data read by preInitialize, which also saves it for
		// the next start.
		if (StringUtils.isNull(Config.PROMOTERID)) {
			Config.PROMOTERID = SharedPreferencesUtil.getSharedPreferencesValue(context, "APPLICATION_PROMOTERID", "");
			if (StringUtils.isNull(Config.PROMOTERID)) {
				preInitialize(context);
			}
		}
		// Locale.toString gives forms such as "zh_CN" or "en_US"; a value set earlier is kept.
		if (StringUtils.isNull(Config.LOCALE)) {
			Config.LOCALE = Locale.getDefault().toString();
		}
		
		// The application context is stored rather than the caller's context, so no Activity
		// outlives its screen through this reference.
		EnvUtil.setApplicationContext(context.getApplicationContext());
		ManifestUtil.initMarketCode(context);
		if (Assembly.sendReportWhenCrash) {
			// Replaces the process-wide default uncaught-exception handler, so it affects every
			// thread, and only when the Assembly flag is on.
			Thread.setDefaultUncaughtExceptionHandler(new GamePlusExceptionHandler(context.getApplicationContext()));
		}
		
		try {
			context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// initFlag becomes true only after every step above has run, and gameArea is cleared so
		// each init starts without a server area.
		initFlag = true;
		gameArea = "";
	}
	
	/**
	 * Sets global callback event.
	 * @param globalCallback
	 */
	public static void my_setGlobalCallback(GlobalCallback globalCallback) {
		LogDebugger.println("GamePlus.my_setGlobalCallback()");
		mGlobalCallback = globalCallback;
	}
	
	/**
	 * return global callback event.
	 */
	public static GlobalCallback my_getGlobalCallback() {
		LogDebugger.println("GamePlus.my_getGlobalCallback()");
		return mGlobalCallback;
	}
	
	/**
	 * get ad infomation
	 * @param context
	 * @param adGroup , loginTxtBanner or storm 
	 * @param _callback
	 */
	public static void my_getAdInfo(final Context context, String adGroup, my_adInfoCallback _callback) {
		// When banners are disabled the call returns before argument checks, so no exception is
		// thrown and the callback never fires.
		if (!Assembly.adBannerEnable) return;
		LogDebugger.println("GamePlus.my_getAdInfo() adGroup: " + adGroup);
		
		if (context == null ) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// Only the two group names in this check are accepted; null or any other value throws.
		if (adGroup == null
				|| (!adGroup.equals("loginTxtBanner") && !adGroup.equals("storm"))) {
			throw new IllegalArgumentException("Parameter is illegal.");
		}
		
		final my_adInfoCallback callback = _callback;
		
		String postStr = "adGroup=" + adGroup;
		GLPostRequest request = new GLPostRequest(RequestConstant.getAdInfo(), postStr, "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				// The success path expects a "data" entry in the result map.
				String data = result.get("data").toString();
				List<AdInfoModel> adInfoModelList;
				if (callback != null) {
					String array = data;
					// The data is normally an object holding "adInfoList". For example,
					// {"adInfoList":[...]} yields the inner array text. If it does not parse as
					// such an object, the raw data is used as the array text, so a bare "[...]"
					// reply also works.
					try {
						array = new JSONObject(data).getString("adInfoList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adInfoModelList = JsonUtils.bindDataList(array, AdInfoModel.class);
					// The list is cached for getAdInfoModelList only when a callback was given;
					// with a null callback nothing is parsed or cached.
					setAdInfoModelList(adInfoModelList);
					callback.callback(adInfoModelList);
				}}

			@Override
			protected void onFailure(Map<?, ?> result) {
				if (callback != null) {
					// A failed request reports a null list rather than an empty one.
					callback.callback(null);
				}
			}};
		GLRequestExecutor.doAsync(request);	
	}
	
	/**
	 * show login ui
	 * @param context
	 * @param _callback
	 */
	public static void my_loginView(Activity context, LoginCallback _callback) {
		LogDebugger.println("GamePlus.my_loginView()");
		// Short form: windowed and landscape-flagged, with no fullscreen forcing.
		my_loginView(context, _callback, false, false);
	}
	
	public static void my_loginView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		
		final Activity context = _act;
		final LoginCallback callback = _callback;
		final boolean isFullscreen = _isFullscreen;
		final boolean isPortrait = _isPortrait;
		
		// An optional quick-login JSON file under Config.FILE_SDCARD. As read below, it holds
		// appId, createTime, gameName, userId and a "ticket" array.
		final String quickloginfile = Config.FILE_SDCARD + "/com.dalrolor.ghome/quicklogin";
		final File file = new File(quickloginfile);
		
		if(file.exists()){
		
			final StringBuilder s = new StringBuilder();
			final JSONObject obj;
			try {
				// Reads one byte at a time into memory and decodes the whole buffer as UTF-8
				// before parsing. A missing key or bad JSON throws into the catch below, which
				// falls back to auto login.
				InputStream instream = new FileInputStream(file);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				int length;
				while ((length = instream.read()) != -1) {
					bytes.write(length);
				}
				instream.close();
				s.append(new String(bytes.toByteArray(), "UTF-8"));
				obj=new JSONObject(s.toString()); 
				// The file is used only when its appId matches the initialised Config.APP_ID and
				// Util.DateCompare accepts its createTime against the current time formatted with
				// Util.sdf. Otherwise normal auto login runs.
				if(obj.getString("appId").equals(Config.APP_ID)&&Util.DateCompare(obj.getString("createTime"), Util.sdf.format(new Date(System.currentTimeMillis())))){  
					// With tickets left, the user is asked to confirm. An empty array skips the
					// dialog and goes straight to auto login.
					if(obj.getJSONArray("ticket").length()!=0){

						ShowBox.showUI(context,"提示", "正通过游麦麦验货模式登录商品名称：\n"+obj.getString("gameName"), "确定", "取消", new LoginCallback() {
							
							@Override
							public void callback(int code, String msg, Map<String, String> data) {
								// Code 0 from the box takes the file ticket path; any other code
								// falls back to auto login with the same display flags.
								if(code==0){
									try {
										// Consumes the first ticket. The caller receives
										// ticket[0], then the file is rewritten with the rest. For
										// example, ["a","b","c"] returns "a" and leaves ["b","c"].
										// Once only one ticket is left and used, the array is
										// empty and the next call goes to auto login.
										Map<String, String> resultData = new HashMap<String, String>();
										resultData.put("userid",obj.getString("userId"));
										resultData.put("ticket", obj.getJSONArray("ticket").getString(0));
										// The caller is told of success before the file is
										// rewritten, so if the rewrite throws, the ticket has
										// already been delivered and stays in the file.
										callback.callback(Integer.parseInt("0"), "登录成功", resultData);
										JSONObject obj1=new JSONObject();
										JSONArray array=new JSONArray();
										for(int i=0;i<obj.getJSONArray("ticket").length();i++){
											if(i!=0){array.put(obj.getJSONArray("ticket").get(i));}
										}
										obj1.put("userId", obj.getString("userId"));
										obj1.put("ticket",array );
										obj1.put("appId", obj.getString("appId"));
										obj1.put("gameName", obj.getString("gameName"));
										obj1.put("createTime", obj.getString("createTime"));
										Util.saveFileFromBytes(obj1.toString(), quickloginfile);
									} catch (Exception e) {
										e.printStackTrace();
									}  
								}else{
							// Display flags are set just before the UI opens. Fullscreen always
							// forces portrait, whatever _isPortrait says.
							Assembly.isFullscreen = isFullscreen;
							Assembly.isPortrait = isPortrait;
							if (Assembly.isFullscreen) {
									Assembly.isPortrait = true;
							}
							Util.autoLogin(context, true, callback);
								}
							}}, 2);
					}
					else{
						Assembly.isFullscreen = isFullscreen;
						Assembly.isPortrait = isPortrait;
						if (Assembly.isFullscreen) {
							Assembly.isPortrait = true;
						}
						Util.autoLogin(context, true, callback);
					}
				}
				else{
					Assembly.isFullscreen = isFullscreen;
					Assembly.isPortrait = isPortrait;
					if (Assembly.isFullscreen) {
							Assembly.isPortrait = true;
					}
					Util.autoLogin(context, true, callback);
				} 
			} catch (Exception e) {
				e.printStackTrace();
				// Any read, parse or missing-key failure ends here and still leads to auto login,
				// so a broken file never blocks login.
				Assembly.isFullscreen = isFullscreen;
				Assembly.isPortrait = isPortrait;
				if (Assembly.isFullscreen) {
					Assembly.isPortrait = true;
				}
				Util.autoLogin(context, true, callback);
			}
		}
		else{
			// No quick-login file: set the display flags, with fullscreen forcing portrait, then
			// run the standard auto login UI.
			Assembly.isFullscreen = isFullscreen;
			Assembly.isPortrait = isPortrait;
			if (Assembly.isFullscreen) {
					Assembly.isPortrait = true;
			}
			Util.autoLogin(context, true, callback);
		}
	}
	
	
	
	/**
	 * _myLogMode is not read. Unlike the four-argument form, this one never looks at the
	 * quick-login file.
	 */
	public static void my_loginView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait , boolean _myLogMode) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		
		final Activity myactivity = _act;
		final LoginCallback callback = _callback;
		final boolean isFullscreen = _isFullscreen;
		final boolean isPortrait = _isPortrait;
		Assembly.isFullscreen = isFullscreen;
		Assembly.isPortrait = isPortrait;
		if (Assembly.isFullscreen) {
			Assembly.isPortrait = true;
		}
		Util.autoLogin(myactivity, true, callback);
	}
	
	
	
	/**
	 * show guest update ui
	 * @param _act
	 * @param _callback
	 */
	public static void my_guestUpgradeView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_guestupgradeview() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		
		final Activity context = _act;
		final LoginCallback callback = _callback;
		final boolean isFullscreen = _isFullscreen;
		final boolean isPortrait = _isPortrait;
		
		// The display flags are set before the guest check, so they change even when the upgrade
		// is refused.
		Assembly.isFullscreen = isFullscreen;
		Assembly.isPortrait = isPortrait;
		if (Assembly.isFullscreen) {
			Assembly.isPortrait = true;
		}
		LoginInfoModel loginInfo = getLoginInfo(context);
		// The upgrade UI opens only for a stored guest login. Anything else gets code -100 at once
		// through the callback.
		if (loginInfo != null && loginInfo.isGuest()) {
			LoginUI.showUpgradeUI(context, callback);
			// The flag is set after showUpgradeUI is called, on the same thread.
			GLoginDialog.update = true;
		} else {
			callback.callback(-100, "当前不是游客登录，无法完成升级", new HashMap<String, String>());
		}
	}
	
	/**
	 * show upgrade choose ui
	 * @param _act
	 * @param _callback
	 */
	public static void my_upgradeChooseView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		
		final Activity context = _act;
		final LoginCallback callback = _callback;
		final boolean isFullscreen = _isFullscreen;
		final boolean isPortrait = _isPortrait;
		
		// A refused call shows a toast and returns without calling the callback or touching the
		// display flags.
		if(!isLogin(context)){
			ToastUtil.showMessage(_act, "请先登录游客账号");
			return;
		}
		// The account-holder check uses the stored login, so a non-guest login is refused with a
		// toast.
		if(!getLoginInfo(context).isGuest()){
			ToastUtil.showMessage(_act, "已登录账号不需要升级");
			return;
		}
		Assembly.isFullscreen = isFullscreen;
		Assembly.isPortrait = isPortrait;
		if (Assembly.isFullscreen) {
			Assembly.isPortrait = true;
		}
		LoginUI.showUpgradeChooseUI(context, callback);
	}
	
	/**
	 * show upgrade ui before pay
	 * @param _act
	 * @param _callback
	 */
	public static void my_upgradeViewBeforePay(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		
		final Activity context = _act;
		final LoginCallback callback = _callback;
		final boolean isFullscreen = _isFullscreen;
		final boolean isPortrait = _isPortrait;
		// Same gates as my_upgradeChooseView; only a logged-in guest reaches the prompt shown
		// before payment.
		if(!isLogin(context)){
			ToastUtil.showMessage(_act, "请先登录游客账号");
			return;
		}
		if(!getLoginInfo(context).isGuest()){
			ToastUtil.showMessage(_act, "已登录账号不需要升级");
			return;
		}
		Assembly.isFullscreen = isFullscreen;
		Assembly.isPortrait = isPortrait;
		if (Assembly.isFullscreen) {
			Assembly.isPortrait = true;
		}
		// Does not open the upgrade UI directly. It first shows a prompt box, and the user chooses
		// there.
		showUpgradeUI(context, callback);
	}
	
	private static void showUpgradeUI(final Activity myactivity, final LoginCallback callback){
		// Code 0 from the box is ignored, which leaves the user in the game. Code -100 opens the
		// upgrade UI and sets GLoginDialog.update. The caller's callback is passed on only to that
		// UI.
		ShowBox.showUI(myactivity,"游客登录", "您现在使用的是游客账号\n为了您的账号信息安全，暂时无法使用支付功能\n请在绑定至账号后再次尝试支付","返回游戏" , "立即绑定", new LoginCallback() {
			
			@Override
			public void callback(int code, String msg, Map<String, String> data) {
				if(code==0){
				}else if(code==-100){
                      LoginUI.showUpgradeUI(myactivity, callback);
                      GLoginDialog.update = true;
                      }
			}
		}, 2);
		
	}
	
	/**
	 * show upgrade ui
	 * @param _act
	 * @param _callback
	 */
	public static void my_upgradeView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		
		final Activity context = _act;
		final LoginCallback callback = _callback;
		final boolean isFullscreen = _isFullscreen;
		final boolean isPortrait = _isPortrait;
		
		// Unlike the other upgrade entry points, this one opens the UI without checking for a
		// login or a guest account.
		Assembly.isFullscreen = isFullscreen;
		Assembly.isPortrait = isPortrait;
		if (Assembly.isFullscreen) {
			Assembly.isPortrait = true;
		}
		LoginUI.showUpgradeUI(context, callback);
		GLoginDialog.update = true;
	}
	
	/**
	 * show reset password ui
	 * @param _act
	 * @param _callback
	 */
	public static void my_resetPwView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView()");
		// This view alone also requires a non-null callback.
		if (_act == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		
		final Activity context = _act;
		final LoginCallback callback = _callback;
		final boolean isFullscreen = _isFullscreen;
		final boolean isPortrait = _isPortrait;
		
		Assembly.isFullscreen = isFullscreen;
		Assembly.isPortrait = isPortrait;
		if (Assembly.isFullscreen) {
			Assembly.isPortrait = true;
		}
		LoginUI.showResetPwUI(context, callback);
	}
	
	/**
	 * logout on the server when logged in, then clear the local login state.
	 * @param _act
	 * @param _callback
	 */
	public static void my_logout(final Activity _act, final LogoutCallback _callback) {
		LogDebugger.println("GamePlus.my_logout()");
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final Activity context = _act;
		
		// Guest logins store no gl_userid, so an empty user id is replaced by the guest id before
		// the request is built.
		LoginInfoModel loginInfo = getLoginInfo(_act);
		String userid = loginInfo.getUserid();
		final String autokey = loginInfo.getAutokey();
		if(userid.equals("")){
			 userid = loginInfo.getGuestid();
		}
		final String user_id = userid;
		// The server is told only when the in-memory flag says logged in and the handshake
		// succeeds. Every branch, failures included, ends in dolocalLogout, so local state is
		// always cleared.
		if (isLogin(context)) {
			my_handshake(context, new my_handshakeCallback() {
				@Override
				public void callback(Map<?, ?> result) {
					if (result != null && result.get("code") != null
							&& "0".equals(result.get("code"))) {
						// The signed string joins raw values with keys in alphabetical order
						// (area, autokey, user_id). The sent body has the same fields URL-encoded
						// and then 3DES-encrypted with Config.RANDOM_KEY; the other
						// handshake-based calls below build their requests the same way.
						String string = "" + "area=" + GamePlus.my_getGameArea() + "&autokey=" + autokey
								+ "&user_id=" + user_id;
						String sign = SignUtil.sign(string);
						
						String content = "area=" + EncoderUtil.encode(GamePlus.my_getGameArea()) + "&autokey=" + EncoderUtil.encode(autokey)
								+ "&user_id=" + EncoderUtil.encode(user_id);
						String postStr = "";
						try {
							// If encryption throws, postStr stays empty and the request is still
							// sent.
							postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();	
						}
						GLPostRequest request = new GLPostRequest(RequestConstant.getLogoutUrl(), postStr, sign) {
							@Override
							protected void onSuccess(Map<?, ?> result) {
								dolocalLogout(_act, _callback);
							}
							
							@Override
							protected void onFailure(Map<?, ?> result) {
								dolocalLogout(_act, _callback);
							}
						};
						GLRequestExecutor.doAsync(request);
					} else {
						dolocalLogout(_act, _callback);
					}
				}
			});
		} else {
			dolocalLogout(_act, _callback);
		}
	}
	
	private static void dolocalLogout(final Activity _act, final LogoutCallback _callback) {
		// Runs on the UI thread. The callback is invoked there, and the clearing happens before
		// it.
		_act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Order matters: resetSecureKey replaces the key, empties the token and clears
				// isLogin. Then the stored login keys are cleared, and only after that is the
				// caller told, with code 0.
				resetSecureKey();
				setLoginInfo(_act, null);
				if (_callback != null) {
					LogDebugger.println("GamePlus.my_logout callback");
					_callback.callback(Integer.valueOf("0"), _act.getString(ResourceUtil.getStringId(_act, "gl_logout_done")), new HashMap<String, String>());
					
				}
			}
		});
	}
	
	private static void doAutoLogin(final Context context, String userid,
			String autokey, final Callback callback) {
		// Resetting first empties Config.TOKEN, so my_autoLogin always runs a fresh handshake
		// under a new key before sending the autokey.
		resetSecureKey();
		if (!StringUtils.isNull(autokey)) {
			my_autoLogin(context, new my_autoLoginCallback() {
				@Override
				public void callback(Map<?, ?> result) {
					// Outcomes are mapped to the two-argument Callback. A missing result or code
					// gives -1 with the timeout text, a non-"0" code gives -1 with the server
					// message, and the rest is decrypted and parsed below.
					if (result == null || result.get("code") == null) {
						callback.callback(-1, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout")));
					} else if (!"0".equals(result.get("code"))) {
						callback.callback(-1, "" + result.get("message"));
					} else {
						String data = (String) result.get("data");
						LoginInfoModel loginInfo;
						String decryptData = data;
						try {
							decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();	
							// A decrypt failure leaves an empty string, so bindData gets nothing
							// to bind and the path of a null model decides the outcome.
							decryptData = "";
						}
						loginInfo = JsonUtils.bindData(decryptData, LoginInfoModel.class);
						if (loginInfo == null) {
							callback.callback(-1, context.getString(ResourceUtil.getStringId(context, "gl_resp_error")));
						} else if ("1".equals(loginInfo.getResult()) || 1 == loginInfo.getResult()) {
							callback.callback(-1, "" + loginInfo.getMessage());
						} else {
							// The phone saved earlier is copied into the model because
							// setLoginInfo rewrites gl_phone from the model for non-guest logins.
							loginInfo.setPhone(SharedPreferencesUtil
									.getSharedPreferencesValue(context, "gl_phone", ""));
							setLoginInfo(context, loginInfo);
							callback.callback(0, context.getString(ResourceUtil.getStringId(context, "gl_autologin_done")));
						}
					}
				}
			}, userid, autokey);
		} else {
			// With no autokey there is nothing to log in with, so this fails with -1 without any
			// network call.
			callback.callback(-1, context.getString(ResourceUtil.getStringId(context, "gl_login_first")));
		}
	}
	
	private static void checkTokenWithAutoLogin(final Activity activity, final Callback callback) {
		// The stored user id and autokey are read when the check answers, not when it starts.
		my_checkToken(activity, new my_checkTokenCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				LoginInfoModel loginInfo = getLoginInfo(activity);
				String userid = loginInfo.getUserid();
				String autokey = loginInfo.getAutokey();
				
				// A null result means my_checkToken found no token. In that case auto login is
				// attempted rather than reporting an error.
				if (result == null) {
					doAutoLogin(activity, userid, autokey, callback);
				} else if (result.get("code") == null) {
					callback.callback(-1, activity.getString(ResourceUtil.getStringId(activity, "gl_resp_error")));
				} else if (!"0".equals(result.get("code"))) {
					callback.callback(-1, "" + result.get("message"));
				} else {
					String data=(String)result.get("data");
					String status  = JsonUtils.getValue(data, "status");
					String login_status  = JsonUtils.getValue(data, "login_status");
					// The token counts as valid only when both status and login_status are "1".
					// Then the callback gets 0 and no re-login happens; any other pair falls back
					// to auto login.
					if("1".equals(status)&&login_status.equals("1")){
						callback.callback(0, "" + result.get("message"));
					}
					else{
						doAutoLogin(activity, userid, autokey, callback);
					}
				}
			}
		});
	}
	
	
	/**
	 * @param _context , context
	 * @param _orderid , game order id.
	 * @param _areaId , game area id.
	 * @param _productId , product id. 
	 * @param _extend , any field the game want.
	 * @param _callback , callback event.
	 */
	public static void my_payInGameProduct(final Activity _context, String _orderid, String _areaId, String _productId, 
			String _extend, final PayCallback _callback) {
		LogDebugger.println("GamePlus.my_payInGame() orderid=" + _orderid + ";areaid=" + _areaId + ";productid=" + _productId + ";extend=" + _extend + ";marketCode=" + ManifestUtil.getMarketCode());
		// The product id must be non-null and at least one character long; a null order id is
		// allowed.
		if (_context == null || _areaId == null || _productId == null || _productId.length() < 1) {
			throw new IllegalArgumentException("Parameter is wrong.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		final String gameOrderId = _orderid;
		final String areaId = _areaId;
		final String productId = _productId;
		final String extend = _extend;
		LoginInfoModel loginInfo = getLoginInfo(_context);
		// As grouped here, a non-empty user id or guest id counts as logged in when loginInfo is
		// non-null. A non-empty autokey on its own counts as well.
		if(loginInfo!=null&&(!StringUtils.isEmpty(loginInfo.getUserid())||!StringUtils.isEmpty(loginInfo.getGuestid()))||(!StringUtils.isEmpty(loginInfo.getAutokey()))){
			if(loginInfo.isGuest()){
				// Marks the upgrade as started from a payment before the pre-pay prompt is shown.
				isUpgradeForLogin = false;
				my_upgradeViewBeforePay(_context, new MyUpgradeCallback(_context), false, Assembly.isPortrait);
				// The caller gets the guest error immediately while the prompt is still on screen.
				// The payment is not retried after an upgrade.
				_callback.callback(Integer.valueOf("-10869625"), ErrorCodeUtil.getMessageByErrorCode("-10869625", "游客账号不能完成支付"), new HashMap<String, String>());
				return; //游客不能支付
			}
		}
		else{
			ToastUtil.showMessage(_context, ErrorCodeUtil.getMessageByErrorCode("-10869607", _context.getString(ResourceUtil.getStringId(_context, "gl_login_first"))));
			_callback.callback(Integer.valueOf("-10869607"), 
					ErrorCodeUtil.getMessageByErrorCode("-10869607", _context.getString(ResourceUtil.getStringId(_context, "gl_login_first"))), new HashMap<String, String>());
			return;
		}
		// A stored pending order blocks new payments only after my_guestLoginWithPay has switched
		// isOlGame off.
		if(!isOlGame && !StringUtils.isNull(SharedPreferencesUtil.getSharedPreferencesValue(_context, "orderIdGuest", ""))){
			LogDebugger.println("有未完成订单,不能支付");
			_callback.callback(Integer.valueOf("-10869632"), ErrorCodeUtil.getMessageByErrorCode("-10869632", "支付失败，请稍后再试"), new HashMap<String, String>());
			return;//有未完成订单
		}
		// The order is built only after the token is confirmed or renewed. Failure there gives the
		// login-first code instead.
		checkTokenWithAutoLogin(_context, new Callback() {
			@Override
			public void callback(int result, String msg) {
				if (result != 0) {
					ToastUtil.showMessage(_context, msg);
					_callback.callback(Integer.valueOf("-10869607"), ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"), new HashMap<String, String>());
					return;
				}
				OrderModel mordermodel = new OrderModel();
				mordermodel.setAppid(Config.APP_ID);
				mordermodel.setAreaid(areaId);
				mordermodel.setChannel(ManifestUtil.getMarketCode());
				mordermodel.setExtend(extend);
				
				mordermodel.setOrderid(gameOrderId);
				mordermodel.setProductid(productId);
				// Device, SIM and MAC ids, plus the token current at this moment, travel inside
				// the order model to the pay screen or fast-pay request.
				mordermodel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
				mordermodel.setSimid(IMEIUtil.getSimId(_context));
				mordermodel.setMac(IMEIUtil.getMac(_context));
				mordermodel.setToken(Config.TOKEN);

				mordermodel.setLogid(LogIDUtil.id(_context));
				// Assembly.aliFastPay, set through setaliFastPay, chooses between the fast-pay
				// request and the PayActivity screen.
				if(Assembly.aliFastPay){
					goAliFastPay(_context, gameOrderId, areaId, productId,extend,_callback, mordermodel);
				}else{
					goPayActivity(_context, gameOrderId, areaId, productId,extend,_callback, mordermodel);
				}
			}});
	}
	
	/**
	 * @param _context , context
	 * @param _orderid , game order id.
	 * @param _areaId , game area id.
	 * @param _itemname , item name.
	 * @param _money , pay money.
	 * @param _extend , any field the game want. 
	 * @param _callback , callback event.
	 */
	public static void my_payInGameMoneyOffline(final Activity _context, String _orderid, String _areaId, String _itemname, String _money, 
			String _extend, final PayCallback _callback) {
		LogDebugger.println("GamePlus.my_payInGameMoneyOffline() orderid=" + _orderid + ";areaid=" + _areaId + ";itemname=" + _itemname 
				+ ";money=" + _money + ";extend=" + _extend + ";marketCode=" + ManifestUtil.getMarketCode());
		// Unlike the product and money variants, this path makes no local login or guest check. It
		// relies only on checkTokenWithAutoLogin below.
		if (_context == null || _areaId == null) {
			throw new IllegalArgumentException("Parameter is wrong.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		final String gameOrderId = _orderid;
		final String areaId = _areaId;
		final String itemname = _itemname;
		final String money = _money;
		final String extend = _extend;
		
		if(!isOlGame && !StringUtils.isNull(SharedPreferencesUtil.getSharedPreferencesValue(_context, "orderIdGuest", ""))){
			LogDebugger.println("有未完成订单,不能支付");
			_callback.callback(Integer.valueOf("-10869632"), ErrorCodeUtil.getMessageByErrorCode("-10869632", "支付失败，请稍后再试"), new HashMap<String, String>());
			return;//有未完成订单
		}
		
		checkTokenWithAutoLogin(_context, new Callback() {
			@Override
			public void callback(int result, String msg) {
				if (result != 0) {
					ToastUtil.showMessage(_context, msg);
					_callback.callback(Integer.valueOf("-10869607"), ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"), new HashMap<String, String>());
					return;
				}
				OrderModel mordermodel = new OrderModel();
				mordermodel.setAppid(Config.APP_ID);
				mordermodel.setAreaid(areaId);
				mordermodel.setChannel(ManifestUtil.getMarketCode());
				mordermodel.setExtend(extend);
				
				mordermodel.setOrderid(gameOrderId);
				// Amount-based orders use product id "0" and orderType "1", and carry the item
				// name and money instead of a product.
				mordermodel.setProductid("0");
				mordermodel.setOrderType("1");
				mordermodel.setItemname(itemname);
				mordermodel.setMoney(money);
				
				mordermodel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
				mordermodel.setSimid(IMEIUtil.getSimId(_context));
				mordermodel.setMac(IMEIUtil.getMac(_context));
				mordermodel.setToken(Config.TOKEN);

				mordermodel.setLogid(LogIDUtil.id(_context));
				if(Assembly.aliFastPay){
					// The product id passed on is "" for fast pay and a single space for
					// PayActivity. That value ends up in the "productid" entry of the result map.
					goAliFastPay(_context, gameOrderId, areaId, "",extend,_callback, mordermodel);
				}else{
					goPayActivity(_context, gameOrderId, areaId," ",extend,_callback, mordermodel);
				}
			}});
	}
	
	/**
	 * @param _context , context
	 * @param _orderid , game order id.
	 * @param _areaId , game area id.
	 * @param _itemname , item name.
	 * @param _money , pay money.
	 * @param _extend , any field the game want. 
	 * @param _callback , callback event.
	 */
	public static void my_payInGameMoney(final Activity _context, String _orderid, String _areaId, String _itemname, String _money, String _extend, final PayCallback _callback) {
		LogDebugger.println("GamePlus.my_payInGame() orderid=" + _orderid + ";areaid=" + _areaId + ";itemname=" + _itemname + ";money=" + _money
								+ ";extend=" + _extend + ";marketCode=" + ManifestUtil.getMarketCode());
		if (_context == null || _areaId == null) {
			throw new IllegalArgumentException("Parameter is wrong.");
		}
		if (StringUtils.isBlank(Config.APP_ID)) {
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}
		final String gameOrderId = _orderid;
		final String areaId = _areaId;
		final String itemname = _itemname;
		final String money = _money;
		final String extend = _extend;
		LoginInfoModel loginInfo = getLoginInfo(_context);
		
		// Same login test and guest refusal as my_payInGameProduct; a missing login shows a toast
		// and returns code -10869607.
		if(loginInfo!=null&&(!StringUtils.isEmpty(loginInfo.getUserid())||!StringUtils.isEmpty(loginInfo.getGuestid()))||(!StringUtils.isEmpty(loginInfo.getAutokey()))){
			if(loginInfo.isGuest()){
				isUpgradeForLogin = false;
				my_upgradeViewBeforePay(_context, new MyUpgradeCallback(_context), false, Assembly.isPortrait);
				_callback.callback(Integer.valueOf("-10869625"), ErrorCodeUtil.getMessageByErrorCode("-10869625", "游客账号不能完成支付"), new HashMap<String, String>());
				return; //游客不能支付
			}
		}
		else{
			ToastUtil.showMessage(_context, ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"));
			_callback.callback(Integer.valueOf("-10869607"), ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"), new HashMap<String, String>());
			return;
		}
		if(!isOlGame && !StringUtils.isNull(SharedPreferencesUtil.getSharedPreferencesValue(_context, "orderIdGuest", ""))){
			LogDebugger.println("有未完成订单,不能支付");
			_callback.callback(Integer.valueOf("-10869632"), ErrorCodeUtil.getMessageByErrorCode("-10869632", "支付失败，请稍后再试"), new HashMap<String, String>());
			return;//有未完成订单
		}
		
		checkTokenWithAutoLogin(_context, new Callback() {
			@Override
			public void callback(int result, String msg) {
				if (result != 0) {
					ToastUtil.showMessage(_context, msg);
					_callback.callback(Integer.valueOf("-10869607"), ErrorCodeUtil.getMessageByErrorCode("-10869607", "请先登录！"), new HashMap<String, String>());
					return;
				}
				OrderModel mordermodel = new OrderModel();
				mordermodel.setAppid(Config.APP_ID);
				mordermodel.setAreaid(areaId);
				mordermodel.setChannel(ManifestUtil.getMarketCode());
				mordermodel.setExtend(extend);
				
				mordermodel.setOrderid(gameOrderId);
				mordermodel.setProductid("0");
				mordermodel.setOrderType("1");
				mordermodel.setItemname(itemname);
				mordermodel.setMoney(money);
				
				mordermodel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
				mordermodel.setSimid(IMEIUtil.getSimId(_context));
				mordermodel.setMac(IMEIUtil.getMac(_context));
				mordermodel.setToken(Config.TOKEN);

				mordermodel.setLogid(LogIDUtil.id(_context));
				// Routing and product id values match my_payInGameMoneyOffline.
				if(Assembly.aliFastPay){
					goAliFastPay(_context, gameOrderId, areaId, "",extend,_callback, mordermodel);
				}else{
					goPayActivity(_context, gameOrderId, areaId," ",extend,_callback, mordermodel);
				}
			}});
	}
	
	/**
	 * Checks the status of the unfinished order saved locally.
	 * @param _context , context
	 * @param _callback , pay result callback.
	 */
	public static void my_payCheckOrderStatus(final Activity _context, final PayCallback _callback){
		final Activity context = _context;
		final PayCallback callback = _callback;
		// The pending id is saved by goPayActivity when PayActivity returns a new order id, and
		// cleared when that order is confirmed.
		String orderId = SharedPreferencesUtil.getSharedPreferencesValue(_context, "orderIdGuest", "");
		// With nothing pending, the callback gets -10869631 and no request is made.
		if(StringUtils.isNull(orderId)){
			LogDebugger.println("没有未完成订单");
			_callback.callback(Integer.valueOf("-10869631"), ErrorCodeUtil.getMessageByErrorCode("-10869631", "支付失败，请稍后再试"), new HashMap<String, String>());
		}else{
			checkOrderStatus(context, orderId, Assembly.isPortrait, new CheckPayOrderStatusCallback() {
				
				@Override
				public void callback(int code, String msg, Map<String, String> data) {
					if(callback != null){
						if(code == 0){
							Map<String, String> retMap;
							try {
								// The pending id is cleared before the reply is parsed, so it is
								// gone whichever way the check below turns out.
								SharedPreferencesUtil.setSharedPreferences(context, "orderIdGuest", "");
								JSONObject obj = new JSONObject(data.get("data"));
								String logidreturn = obj.optString("logid","");
								String deviceidreturn = obj.optString("deviceid","");
								String logId = LogIDUtil.id(context);
								String deviceId = IMEIUtil.getDeviceIdAndroidId(context);
								obj.optString("productid","");
								retMap = new HashMap<String, String>();

								LogDebugger.println("logid==" + logId + " deviceid==" + deviceId);
								LogDebugger.println("logIdReturn==" + logidreturn + " deviceIdReturn==" + deviceidreturn);
								// The order passes only when the logid and deviceid echoed by the
								// server equal this device's own values, so a paid order from
								// another install is rejected with -10869633.
								if (deviceId.equals(deviceidreturn) && logId.equals(logidreturn)) {
									LogDebugger.println("单机支付宝未完成订单校验通过");
									callback.callback(Integer.valueOf("0"), "支付成功。", retMap);
								} else {
									LogDebugger.println("单机支付宝未完成订单校验不通过");
									callback.callback(Integer.valueOf("-10869633"), ErrorCodeUtil.getMessageByErrorCode("-10869633", "支付失败，请稍后再试"), retMap);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						else{
							// A non-zero status check leaves the pending id stored, so a later
							// call can check the same order again.
							callback.callback(Integer.valueOf("-10869604"), ErrorCodeUtil.getMessageByErrorCode("-10869604", "支付失败，请稍后再试"), new HashMap<String, String>());
						}
					}
				}
			});
		}
	}
	
	/**
	 * @param context , context
	 * @param _gameOrderId , game order id.
	 * @param _areaId , game area id.
	 * @param _productId , product id. 
	 * @param _extend , any field the game want.
	 * @param _callback , callback event.
	 * @param mordermodel , model
	 */
	private static void goAliFastPay(final Activity context,final String _gameOrderId, final String _areaId,
			final String _productId, final String _extend, final PayCallback _callback,final OrderModel mordermodel ) {
		LogDebugger.println("goAliFastPay !!!!!!");
		
		// Arguments are copied into static fields. GamePlus.context is then used by the callbacks
		// below and by showExitGameAlert, so a second pay call overwrites them.
		GamePlus.context = context;
		paycallback = _callback;
		gameOrderId = _gameOrderId;
		areaId = _areaId;
		productId = _productId;
		extend = _extend;
		// The signature covers mordermodel.getString(), while the cipher encrypts
		// getEncodeString(). Both are sent in the URL, and the POST body stays empty.
		String signOrder = SignUtil.sign(mordermodel.getString());		
		String encodeString = "";
		try {
			encodeString = DESUtil.des3encrypt(mordermodel.getEncodeString(), Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		 GLPostRequest request = new GLPostRequest(getOrderUrl(encodeString, signOrder),"","") {
             @Override
             protected void onSuccess(Map<?, ?> result) {
         	 try {          		 
         		 String data = (String) result.get("data");    
         		 JSONObject json = new JSONObject(data);
        		 String order_id = json.getString("order_id");
        		 Map<String, String> retMap = new HashMap<String, String>();
        		 
          		 String orderInfo = json.getString("orderInfo"); 
        		 // An empty orderInfo falls back to the PayActivity flow with the same order
        		 // model.
        		 if(orderInfo == null || orderInfo.equals("")){        			 
             		 goPayActivity(GamePlus.context, _gameOrderId, _areaId, _productId,_extend,_callback, mordermodel);    
        		 }else{         		 
             		 GamePlus.context.runOnUiThread(new Runnable(){
     					@Override
     					public void run() {
     						
     						
     					}
     				});      
        		 } 
             } catch (Exception e) {
              e.printStackTrace();
              // A missing order_id or orderInfo key, or bad JSON, ends here as code -2 with the
              // server message.
              _callback.callback(-2, result.get("message").toString(), new HashMap<String, String>());
             }     		 
             }

             @Override
             protected void onFailure(Map<?, ?> result) {
            	 // A failure with a message passes it on as -2; otherwise the generic timeout code
            	 // -10869601 is used.
            	 if(result != null && result.get("message") != null){
            		 _callback.callback(-2, result.get("message").toString(), new HashMap<String, String>());
            	 }else{
         			_callback.callback(Integer.valueOf("-10869601"), ErrorCodeUtil.getMessageByErrorCode("-10869601", "Network timeout!"), 
         					new HashMap<String, String>());
            	 }
             }
		}; 
		GLRequestExecutor.doAsync(request); 

	}

	
	private static void goPayActivity(final Activity _context, String _orderid, final String _areaId, final String _productId, 
			final String _extend, final PayCallback _callback, OrderModel mordermodel) {
		
		final String orderid = _orderid;
		
		// PayActivity.event is a single static slot, so each call replaces the handler of any
		// earlier payment that is still open.
		PayActivity.event = new PayActivity.ExitPayActivityEvent() {
			
			@Override
			public void onEvent(int resultCode, String newOrderid) {
				
				// The user id is read when PayActivity reports back, so it reflects the login
				// current at that moment.
				String userid= getLoginInfo(_context).getUserid();
				
				final Map<String, String> retMap = new HashMap<String, String>();
				retMap.put("orderid", orderid);//gameOrderId
				retMap.put("areaid", _areaId);
				retMap.put("productid", _productId);
				retMap.put("extend", _extend);
				retMap.put("userid", userid);
	
				// resultCode -1 means the user cancelled. Otherwise the new order id decides: none
				// means failure, and a value is saved as pending and then polled.
				if (resultCode == -1) {
					if (_callback != null) {
						_callback.callback(Integer.valueOf("-10869609"), ErrorCodeUtil.getMessageByErrorCode("-10869609", "取消支付"), retMap);
					}
				} else {
					if (StringUtils.isNull(newOrderid)) {
						if (_callback != null) {
							_callback.callback(Integer.valueOf("-10869604"), ErrorCodeUtil.getMessageByErrorCode("-10869604", "支付失败，请稍后再试"), retMap);
						}
					} else {
						// Saved before polling starts, so if the app dies during the check,
						// my_payCheckOrderStatus can still find and confirm the order.
						SharedPreferencesUtil.setSharedPreferences(_context, "orderIdGuest", newOrderid);//存储新订单
						checkOrderStatus(_context, newOrderid, Assembly.isPortrait, new CheckPayOrderStatusCallback() {
							
							@Override
							public void callback(int code, String msg, Map<String, String> data) {
								if(_callback != null){
									if(code == 0){
										// Cleared only on a confirmed payment; a failed check
										// keeps the id for later rechecks.
										SharedPreferencesUtil.setSharedPreferences(_context, "orderIdGuest", "");//清除新订单
										_callback.callback(Integer.valueOf("0"), "支付成功。", retMap);
									}
									else{
										_callback.callback(Integer.valueOf("-10869604"), ErrorCodeUtil.getMessageByErrorCode("-10869604", "支付失败，请稍后再试"), retMap);
									}
								}
							}
						});
					}
				}
			}
		};
		
		Intent payIntent = new Intent(_context, PayActivity.class);	
		// putExtra with an object requires OrderModel to be Serializable or Parcelable.
		payIntent.putExtra("orderData", mordermodel);
        _context.startActivity(payIntent);
	}

    private final static String getOrderUrl(String UrlParam, String sign){
        // The logged URL leaves out the token, while the returned URL carries cipher, token and
        // sign. The cipher is URL-encoded because 3DES output goes into a query string.
        LogDebugger.println(Config.DOMAIN + "/v1/gchannel/third/pay/alisimple/order?cipher=" + EncoderUtil.encode(UrlParam) + "&sign=" + sign);
        return  Config.DOMAIN + "/v1/gchannel/third/pay/alisimple/order?cipher=" + EncoderUtil.encode(UrlParam) + "&token=" + Config.TOKEN + "&sign=" + sign;
    }
    
    private final static String getPayResultUrl(String orderid){
        return  Config.DOMAIN + "/v1/gchannel/pay/orderstatus?orderid="+orderid;
    }
		
	/**
	 * @param context
	 * @param callback
	 * @param _phoneStr: phone number of mobile account
	 * @param _password: password of the account
	 */
	public static void my_login(Context context, final my_loginCallback callback, String _phoneStr, String _password) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		// The device id is read once, outside the handshake callback, and used both in the
		// signature and in the body.
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final my_loginCallback mCallback = callback;
		final String _mobilePhoneStr = _phoneStr;
		final String _passwordStr = _password;
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				// Any handshake failure is passed straight to the caller's callback in the
				// handshake's own map format.
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					String string = "" + "deviceid=" + deviceid + "&password=" + _passwordStr
							+ "&phone=" + _mobilePhoneStr;
					String sign = SignUtil.sign(string);
					
					String content = "phone=" + EncoderUtil.encode(_mobilePhoneStr) + "&password=" + EncoderUtil.encode(_passwordStr)
							+ "&deviceid=" + EncoderUtil.encode(deviceid);
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getLoginUrl(), postStr, sign) {	
						@Override
						protected void onSuccess(Map<?, ?> result) {	
							mCallback.callback(result);
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {	
							mCallback.callback(result);
						}};	
					GLRequestExecutor.doAsync(request);	
				} else {
					mCallback.callback(result);
				}
			}
		});
	}
	
	public static void my_oneStepLogin(Context context, final my_oneStepLoginCallback _callback, final String _loopType) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		// The callback is stored in a static field instead of a local, so mHandler can deliver
		// later results of the same loop to it. A later call replaces it.
		callback = _callback;
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		// loopType "3" sends guestType "1"; any other loop type sends "0".
		final String _guestType = "3".equals(_loopType) ? "1" : "0";
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					String string = "" + "deviceid=" + deviceid + "&guestType=" + _guestType
							+ "&loopType=" + _loopType;
					// sign and postStr are written to the shared statics that mHandler resends. An
					// encryption failure leaves postStr empty for both this request and later
					// resends.
					sign = SignUtil.sign(string);
					
					postStr = "deviceid=" + EncoderUtil.encode(deviceid) 
					+ "&guestType=" + EncoderUtil.encode(_guestType)
					+ "&loopType=" + EncoderUtil.encode(_loopType);
					try {
						postStr = DESUtil.des3encrypt(postStr, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
						postStr = "";
					}
					
					GLPostRequest request = new GLPostRequest(RequestConstant.getLoopsmsupUrl(), postStr, sign) {	
						@Override
						protected void onSuccess(Map<?, ?> result) {	
							GamePlus.callback.callback(result);
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {	
							GamePlus.callback.callback(result);
						}};	
					GLRequestExecutor.doAsync(request);	
				} else {
					GamePlus.callback.callback(result);
				}
			}
		});
	}
	
	public static void my_thirdlogin(Context context, final my_loginCallback callback, final String _thirdticket, final String _thirdType) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final String _packageName = context.getPackageName();
		// MD5 of "packageName=<package>", sent as the sign field. The signed string below uses the
		// URL-encoded package name, while the third-party ticket and type stay raw.
		final String _signature = MD5Util.md5("packageName=" + _packageName);
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					String string = "" + "deviceid=" + deviceid + "&packagename=" + EncoderUtil.encode(_packageName) + "&sign=" + _signature
							+ "&thirdticket=" + _thirdticket + "&thirdtype=" + _thirdType;
					String sign = SignUtil.sign(string);
					
					String content = "deviceid=" + EncoderUtil.encode(deviceid) + "&packagename=" + EncoderUtil.encode(_packageName) + "&sign=" + _signature
							+ "&thirdticket=" + EncoderUtil.encode(_thirdticket) + "&thirdtype=" + EncoderUtil.encode(_thirdType);
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getThirdLoginUrl(), postStr, sign) {	
						@Override
						protected void onSuccess(Map<?, ?> result) {	
							callback.callback(result);
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {	
							callback.callback(result);
						}};	
					GLRequestExecutor.doAsync(request);	
				} else {
					callback.callback(result);
				}
			}
		});
	}
	
	public static void my_subLogin(Context context, final my_subLoginCallback callback, final String _userId, final String _subId) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					// Here subId is URL-encoded inside the signed string, while deviceid and
					// userId are signed raw.
					String string = "" + "deviceid=" + deviceid + "&subId=" + EncoderUtil.encode(_subId) + "&userId=" + _userId;
					String sign = SignUtil.sign(string);
					
					String content = "userId=" + EncoderUtil.encode(_userId) + "&deviceid=" + EncoderUtil.encode(deviceid)
							+ "&subId=" + EncoderUtil.encode(_subId);
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getSubLoginUrl(), postStr, sign) {	
						@Override
						protected void onSuccess(Map<?, ?> result) {	
							callback.callback(result);
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {	
							callback.callback(result);
						}};	
					GLRequestExecutor.doAsync(request);	
				} else {
					callback.callback(result);
				}
			}
		});
	}
	
	public static void my_guestLogin(Context context, final my_guestLoginCallback _callback) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final my_guestLoginCallback callback = _callback;
		// The log id from LogIDUtil is sent with the device id and later matched in
		// my_payCheckOrderStatus.
		final String logId = LogIDUtil.id(context);
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					String string = "" + "deviceid=" + deviceid + "&logId=" + logId;
					String sign = SignUtil.sign(string);
					
					String content = "logId=" + EncoderUtil.encode(logId) + "&deviceid=" + EncoderUtil.encode(deviceid);
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getGuestLoginUrl(), postStr, sign) {	
						@Override
						protected void onSuccess(Map<?, ?> result) {	
							callback.callback(result);
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {	
							callback.callback(result);
						}};	
					GLRequestExecutor.doAsync(request);	
				} else {
					callback.callback(result);
				}
			}
		});
	}
	
	public static void my_guestLoginWithPay(final Context _context, final my_guestLoginCallback _callback) {
		// The mode switch happens before the argument check, so even a call that throws turns on
		// the pending-order rule for payments.
		isOlGame = false;
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final Context context = _context;
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		final my_guestLoginCallback callback = _callback;
		final String logId = LogIDUtil.id(_context);
		
		my_handshake(_context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					String string = "" + "deviceid=" + deviceid + "&logId=" + logId;
					String sign = SignUtil.sign(string);
					
					String content = "logId=" + EncoderUtil.encode(logId) + "&deviceid=" + EncoderUtil.encode(deviceid);
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getGuestLoginUrl(), postStr, sign) {	
						@Override
						protected void onSuccess(Map<?, ?> result) {	
							String data = (String) result.get("data");
							String array;
							try {
								// The decrypted data must hold ticket, guestId and an integer
								// result. A non-integer result fails the cast and is reported
								// through the catch.
								array = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
								JSONObject json = new JSONObject(array);  
								String ticket = (String) json.get("ticket");  				    
								String guestid = (String) json.get("guestId"); 
								Integer loginresult = (Integer) json.get("result");  	
								LoginInfoModel model = new LoginInfoModel();
								// The guest id is stored in the userid field with an empty
								// guestid. Which setLoginInfo branch runs depends on
								// LoginInfoModel.isGuest.
								model.setUserid(guestid);
								model.setGuestid("");
								model.setResult(loginresult);
								model.setTicket(ticket);
								setLoginInfo(context, model);
								callback.callback(result);	
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure is reported in the same code/message/data shape,
								// with code "1".
								Map<String, String> failure = new HashMap<String, String>();
								failure.put("code", "1");
								failure.put("message", "");
								failure.put("data", "");
								callback.callback(failure);
							}
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {	
							callback.callback(result);
						}};	
					GLRequestExecutor.doAsync(request);	
				} else {
					callback.callback(result);
				}
			}
		});
	}
	
	public static void my_guestgetUpcode(final Context context, final my_guestGetUpcodeCallback _callback, final String type, final String phone) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_guestGetUpcodeCallback callback = _callback;
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					String string ="";
					String sign ="";
					String content ="";
					// Reset-password requests sign phone and type only. Guest requests add
					// guestType, and the keys stay in alphabetical order in both forms.
					if(type.equals(TYPE_RESETPW_GETUPCODE)){
						string = "" + "phone=" + phone + "&type=" + type ; 
						sign = SignUtil.sign(string);
						content = "type=" + EncoderUtil.encode(type) + "&phone=" + EncoderUtil.encode(phone);
					}else{
						string = "" + "guestType=" + TYPE_GUEST_GETUPCODE + "&phone=" + phone + "&type=" + type ; 
						sign = SignUtil.sign(string);
						content = "type=" + EncoderUtil.encode(type) + "&phone=" + EncoderUtil.encode(phone)
								+ "&guestType=" + TYPE_GUEST_GETUPCODE;
					}
					
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getUpcodeUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							if (result != null && result.get("code") != null) {
								if ("0".equals(result.get("code"))) {
									String data = (String) result.get("data");
									String decryptData;
									try {
										decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
									} catch (Exception e2) {
										e2.printStackTrace();
										decryptData ="";
									}
									try {
										Map<String, String> resultData = new HashMap<String, String>();
										// Bad or empty decrypted data throws and is reported as
										// -2. The "upcode" value is returned under the same key.
										JSONObject json = new JSONObject(decryptData);  										   				    
										if (result != null && result.get("data") != null) {
											resultData.put("upcode", json.getString("upcode"));
											callback.callback(0, "", resultData);
										} else {
											callback.callback(-2, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout")), new HashMap<String, String>());
										}
									} catch (Exception e) {
										callback.callback(-2, "游客绑定账号失败。", new HashMap<String, String>());
										e.printStackTrace();
									}
								} else {
									if (callback != null) {
										// Server errors return the numeric code with the "msg"
										// text, while onFailure reads "message".
										callback.callback(Integer.parseInt(result.get("code").toString()), result.get("msg").toString(), new HashMap<String, String>());
									}
								}
							} else {
								if (callback != null) {
									callback.callback(-2, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout")), new HashMap<String, String>());
								}
							}
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {
							if (callback != null) {
								if(result != null && result.get("message") != null){
									callback.callback(-1, result.get("message").toString(), new HashMap<String, String>());
								}
								else{
									callback.callback(-1, "获取授权码失败", new HashMap<String, String>());
								}
							}
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					callback.callback(-1, "获取授权码失败", new HashMap<String, String>());
				}
			}
		});
	}
	
	public static void my_guestUpgrade(final Context context, final my_guestUpgradeCallback _callback, final String _userId, final String _subId, final String _subName) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final my_guestUpgradeCallback callback = _callback;
		final Map<String, String> resultData = new HashMap<String, String>();
		// Every callback gets this map, so "subAccounts" is always present, as "" when nothing was
		// loaded.
		resultData.put("subAccounts", "");
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					// Unlike most calls here, every value is URL-encoded in the signed string as
					// well as in the body.
					String string = "" + "deviceid=" + deviceid + "&subId=" + EncoderUtil.encode(_subId) + "&subName=" + EncoderUtil.encode(_subName) + "&userId=" + EncoderUtil.encode(_userId);
					String sign = SignUtil.sign(string);
					
					String content = "userId=" + EncoderUtil.encode(_userId) + "&deviceid=" + EncoderUtil.encode(deviceid)
							+ "&subId=" + EncoderUtil.encode(_subId) + "&subName=" + EncoderUtil.encode(_subName);
					
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getGuestUpgradeUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							if (result != null && result.get("code") != null) {
								if ("0".equals(result.get("code"))) {
									String data = (String) result.get("data");
									String decryptData;
									try {
										decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
									} catch (Exception e2) {
										e2.printStackTrace();
										decryptData ="";
									}
									
									try {
										JSONObject json = new JSONObject(decryptData);
										if (result != null && result.get("code") != null) {
											if ("0".equals(result.get("code"))) {
												
												// The sub-account array goes back as JSON text under
												// "subAccounts".
												String jsonArray  = json.getJSONArray("subAccs").toString(); 
												resultData.put("subAccounts", jsonArray);
												
												if (callback != null) {
													callback.callback(0, "", resultData);
												}
											} else {
												if (callback != null) {
													callback.callback(Integer.parseInt(result.get("code").toString()), result.get("msg").toString(), resultData);
												}
											}
										} else {
											if (callback != null) {
												callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout"))), resultData);
											}
										}
									} catch (Exception e) {
										if (callback != null) {
											callback.callback(-2, "获取子账号列表失败。", resultData);
										}
										e.printStackTrace();
									}
								} else {
									if (callback != null) {
										callback.callback(Integer.parseInt(result.get("code").toString()), result.get("msg").toString(), resultData);
									}
								}
							} else {
								if (callback != null) {
									callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout"))), resultData);
								}
							}
						}
						
						@Override
						protected void onFailure(Map<?, ?> result) {		
							if (callback != null) {
								if(result != null && result.get("msg") != null){
									callback.callback(-1, result.get("msg").toString(), resultData);
								}
								else{
									callback.callback(-1, "获取子账号列表失败", resultData);
								}
							}
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					callback.callback(-2, "获取子账号列表失败", resultData);
				}
			}
		});
	}
	
	public static void verifySmsUpgrade(final Context context, final my_guestUpgradeCallback _callback, final String _code,
			String _guestId, String _logId, String _phone) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final my_guestUpgradeCallback callback = _callback;
		final Map<String, String> resultData = new HashMap<String, String>();
		
		final String code =  _code;
		final String guestId = _guestId;
		final String logId =  _logId;
		final String phone = _phone;
		// guestType is fixed at "1"; the signed keys run alphabetically from code to phone.
		final String guestType = "1";
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					String string = "" + "code=" + code + "&deviceId=" + deviceid + "&guestId=" + guestId + "&guestType=" + guestType  
							+ "&logId=" + logId + "&phone=" + phone;
					String sign = SignUtil.sign(string);
					
					String content = "phone=" + EncoderUtil.encode(phone) + "&code=" + EncoderUtil.encode(code) + "&guestId=" + EncoderUtil.encode(guestId) 
							+ "&guestType=" + guestType + "&logId=" + EncoderUtil.encode(logId) + "&deviceId=" + EncoderUtil.encode(deviceid);
					
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getGuestSmsUpgradeUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							if (result != null && result.get("code") != null) {
								if ("0".equals(result.get("code"))) {
									String data = (String) result.get("data");
									String decryptData;
									try {
										decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
									} catch (Exception e2) {
										e2.printStackTrace();
										decryptData ="";
									}
									try {
										JSONObject json = new JSONObject(decryptData); 
										if (result != null && result.get("code") != null) {
											if ("0".equals(result.get("code"))) {
												
												// Each of these seven keys must exist in the reply,
												// or getString throws and the catch reports -2.
												String userid  = json.getString("userid");
												String ticket  = json.getString("ticket");
												String autokey  = json.getString("autokey");
												String activation = json.getString("activation");
												String registered  = json.getString("registered");
												String smsGuid  = json.getString("smsGuid");
												String tip  = json.getString("tip");
												
												resultData.put("userid", userid);
												resultData.put("ticket", ticket);
												resultData.put("autokey", autokey);
												resultData.put("activation", activation);
												resultData.put("registered", registered);
												resultData.put("smsGuid", smsGuid);
												resultData.put("tip", tip);
												callback.callback(0, "", resultData);
											} else if("76".equals(result.get("code"))) {
												callback.callback(76, "", resultData);
											}else if("77".equals(result.get("code"))) {
												callback.callback(77, "游戏方升级失败。", new HashMap<String, String>());
											}
										} else {
											callback.callback(-2, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout")), new HashMap<String, String>());
										}
									} catch (Exception e) {
										callback.callback(-2, "游客绑定账号失败。", new HashMap<String, String>());
										e.printStackTrace();
									}
								} else {
									if (callback != null) {
										callback.callback(Integer.parseInt(result.get("code").toString()), result.get("msg").toString(), new HashMap<String, String>());
									}
								}
							} else {
								if (callback != null) {
									callback.callback(-2, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout")), new HashMap<String, String>());
								}
							}
						}
						
						@Override
						protected void onFailure(Map<?, ?> result) {
							if (callback != null) {
								if(result != null && result.get("message") != null){
									callback.callback(-1, result.get("message").toString(), new HashMap<String, String>());
								}
								else{
									callback.callback(-1, "游客绑定账号失败", new HashMap<String, String>());
								}
							}
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					callback.callback(-2, "游客绑定账号失败", new HashMap<String, String>());
				}
			}
		});
		
	}
	
	public static void my_querySubAccount(final Context context, final my_querySubAccountCallback _callback, String _userId) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final String userid = _userId;
		final my_querySubAccountCallback callback = _callback;
		// The map starts with an empty "subAccounts" so callers can read the key on every outcome.
		final Map<String, String> resultData = new HashMap<String, String>();
		resultData.put("subAccounts", "");
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					String string = "" + "deviceid=" + deviceid + "&userId=" + userid;
					String sign = SignUtil.sign(string);
					
					String content = "deviceid=" + EncoderUtil.encode(deviceid) + "&userId=" + EncoderUtil.encode(userid);
					
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getQuerySubAccountUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							if (result != null && result.get("code") != null) {
								if ("0".equals(result.get("code"))) {
									String data = (String) result.get("data");
									String decryptData;
									try {
										decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
									} catch (Exception e2) {
										e2.printStackTrace();
										decryptData ="";
									}
									try {
										JSONObject json = new JSONObject(decryptData); 
										if (result != null && result.get("code") != null) {
											if ("0".equals(result.get("code"))) {
												
												// The subAccs array text goes back under
												// "subAccounts".
												String subAccs = json.getJSONArray("subAccs").toString();
												resultData.put("subAccounts", subAccs);
												if (callback != null) {
													callback.callback(0, "", resultData);
												}
											} else {
												if (callback != null) {
													callback.callback(Integer.parseInt(result.get("code").toString()), result.get("msg").toString(), resultData);
												}
											}
										} else {
											if (callback != null) {
												callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout"))), resultData);
											}
										}
									} catch (Exception e) {
										if (callback != null) {
											callback.callback(-2, "获取子账号列表失败。", resultData);
										}
										e.printStackTrace();
									}
								} else {
									if (callback != null) {
										callback.callback(Integer.parseInt(result.get("code").toString()), result.get("msg").toString(), resultData);
									}
								}
							} else {
								if (callback != null) {
									callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout"))), resultData);
								}
							}
						}
						
						@Override
						protected void onFailure(Map<?, ?> result) {
							if (callback != null) {
								if(result != null && result.get("msg") != null){
									callback.callback(-1, result.get("msg").toString(), resultData);
								}
								else{
									callback.callback(-1, "获取子账号列表失败", resultData);
								}
							}
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					callback.callback(-2, "获取子账号列表失败", resultData);
				}
			}
		});
	}
	
	public static void my_addSubAccount(final Context context, final my_addSubAccountCallback _callback, String _userId, String _subName) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final String userid = _userId;
		final String subname = _subName;
		final my_addSubAccountCallback callback = _callback;
		final Map<String, String> resultData = new HashMap<String, String>();
		resultData.put("subAccounts", "");
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					// Signed over raw values, encrypted over URL-encoded ones; the key order
					// matches in both.
					String string = "" + "deviceid=" + deviceid + "&subName=" + subname + "&userId=" + userid;
					String sign = SignUtil.sign(string);
					
					String content = "deviceid=" + EncoderUtil.encode(deviceid) + "&subName=" + EncoderUtil.encode(subname) + "&userId=" + EncoderUtil.encode(userid);
					
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getAddSubAccountUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							if (result != null && result.get("code") != null) {
								if ("0".equals(result.get("code"))) {
									String data = (String) result.get("data");
									String decryptData;
									try {
										decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
									} catch (Exception e2) {
										e2.printStackTrace();
										decryptData ="";
									}
									try {
										JSONObject json = new JSONObject(decryptData); 
										if (result != null && result.get("code") != null) {
											if ("0".equals(result.get("code"))) {
												
												// The reply carries the updated sub-account list in
												// the same "subAccs" form as my_querySubAccount.
												String subAccs = json.getJSONArray("subAccs").toString();
												resultData.put("subAccounts", subAccs);
												if (callback != null) {
													callback.callback(0, "", resultData);
												}
											} else {
												if (callback != null) {
													callback.callback(Integer.parseInt(result.get("code").toString()), result.get("msg").toString(), resultData);
												}
											}
										} else {
											if (callback != null) {
												callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout"))), resultData);
											}
										}
									} catch (Exception e) {
										if (callback != null) {
											callback.callback(-2, "添加子账号失败。", resultData);
										}
										e.printStackTrace();
									}
								} else {
									if (callback != null) {
										callback.callback(Integer.parseInt(result.get("code").toString()), result.get("msg").toString(), resultData);
									}
								}
							} else {
								if (callback != null) {
									callback.callback(-2, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout")), resultData);
								}
							}
						}
						
						@Override
						protected void onFailure(Map<?, ?> result) {
							if (callback != null) {
								if(result != null && result.get("msg") != null){
									callback.callback(-1, result.get("msg").toString(), resultData);
								}
								else{
									callback.callback(-1, "添加子账号失败", resultData);
								}
							}
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					callback.callback(-2, "添加子账号失败", resultData);
				}
			}
		});
	}
	
	public static void my_activate(final Context context, final my_activateCallback _callback) {
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		
		final my_activateCallback callback = _callback;
		// The application context is kept for the callbacks so the preference write does not hold
		// on to the Activity.
		final Context ctx = context.getApplicationContext();
		
		String activationInfo = SharedPreferencesUtil.getSharedPreferencesValue(context, "KEY_ACTIVATOR_DEVICE_INFO", "");
		
		String deviceidAndroidid = "" + IMEIUtil.getDeviceIdAndroidId(context);
		String androidId = IMEIUtil.getAndroidId(context);
		
		// A fingerprint such as
		// "deviceidAndroidid=X&androidId=Y&model=M&systemVersion=S&deviceId=D&mac=A". It is
		// compared with the last one uploaded, so the device is reported again only when something
		// has changed.
		StringBuilder sb = new StringBuilder();
		sb.append("deviceidAndroidid=").append(deviceidAndroidid);
		sb.append("&androidId=").append(androidId);
		
		String infoJson = PhoneInfoUtil.getInfoJson(context);
		// If the info JSON does not parse, the fingerprint keeps only the two ids and the upload
		// still sends the raw info text.
		try {
			JSONObject json = new JSONObject(infoJson);
			sb.append("&model=").append(json.optString("model", ""));
			sb.append("&systemVersion=").append(json.optString("systemVersion", ""));
			sb.append("&deviceId=").append(json.optString("deviceId", ""));
			sb.append("&mac=").append(json.optString("mac", ""));
		} catch (Exception e) {
		}
		
		final String storeDeviceInfo = sb.toString();
		LogDebugger.println(storeDeviceInfo);
		
		if (!storeDeviceInfo.equals(activationInfo)) {
			LogDebugger.println("activate device, upload deviceinfo");
			// This request is not handshaked or encrypted: plain URL-encoded fields with an empty
			// sign.
			final String postStr = "data=" + EncoderUtil.encode(infoJson)
					+ "&deviceid=" + EncoderUtil.encode(deviceidAndroidid)
					+ "&type=" + "android"
					+ "&androidId=" + EncoderUtil.encode(androidId);
			GLPostRequest request = new GLPostRequest(RequestConstant.getActiveUrl(), postStr, "") {
				@Override
				protected void onSuccess(Map<?, ?> result) {
					// The fingerprint is saved only after a successful upload, so a failed upload
					// is tried again on the next call.
					SharedPreferencesUtil.setSharedPreferences(ctx, "KEY_ACTIVATOR_DEVICE_INFO", storeDeviceInfo);
					if (callback != null) {
						callback.callback(result);
					}
				}
		
				@Override
				protected void onFailure(Map<?, ?> result) {
					LogDebugger.println("activate device, upload deviceinfo again");
					// One automatic retry. If it also fails, the failure map goes to the callback
					// and nothing is saved.
					GLPostRequest _request = new GLPostRequest(RequestConstant.getActiveUrl(), postStr, "") {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							SharedPreferencesUtil.setSharedPreferences(ctx, "KEY_ACTIVATOR_DEVICE_INFO", storeDeviceInfo);
							if (callback != null) {
								callback.callback(result);
							}
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {
							if (callback != null) {
								callback.callback(result);
							}
						}
					};
					GLRequestExecutor.doAsync(_request);
				}};
			GLRequestExecutor.doAsync(request);	
		} else {
			// An unchanged fingerprint gives a success-shaped map built locally, with result 1 in
			// data, and no network call.
			Map<String, String> result = new HashMap<String, String>();
			result.put("code", "0");
			result.put("message", "");
			result.put("data", "{\"result\" : 1,"
					+ "\"message\" : \"已激活\"}");
			if (callback != null) {
				callback.callback(result);
			}
		}
	}
	
	
	
	public static void my_register(Context context, final my_registerCallback callback, String _phoneStr, String _code, String _password) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final my_registerCallback mCallback = callback;
		final String _mobilePhoneStr = _phoneStr;
		final String _codeStr = _code;
		final String _passwordStr = _password;
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					// safe_switch=1 is fixed and is both signed and sent.
					String string = "" + "code=" + _codeStr + "&deviceid=" + deviceid + "&password=" + _passwordStr 
							+ "&phone=" + _mobilePhoneStr + "&safe_switch=1";
					String sign = SignUtil.sign(string);
					
					String content = "phone=" + EncoderUtil.encode(_mobilePhoneStr) + "&code=" + EncoderUtil.encode(_codeStr) + "&password=" + EncoderUtil.encode(_passwordStr)
							 + "&deviceid=" + EncoderUtil.encode(deviceid) + "&safe_switch=1";
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getRegisterUrl(), postStr, sign) {	
						@Override
						protected void onSuccess(Map<?, ?> result) {	
							mCallback.callback(result);
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {	
							mCallback.callback(result);
						}};	
					GLRequestExecutor.doAsync(request);	
				} else {
					mCallback.callback(result);
				}
			}
		});
	}
	
	public static void my_autoLogin(final Context context, final LoginCallback callback) {
		LoginInfoModel loginInfo = getLoginInfo(context);
		String userid = null;
		String autokey = null;
		// With no stored autokey, this fails at once with -1 and an empty map and sends no
		// request.
		if (loginInfo == null || TextUtils.isEmpty(loginInfo.getAutokey())) {
			callback.callback(-1, context.getString(ResourceUtil.getStringId(context, "gl_login_first")), new HashMap<String, String>());
		} else {
			userid = loginInfo.getUserid();
			autokey = loginInfo.getAutokey();
			doAutoLogin(context, userid, autokey, new Callback(){
				@Override
				public void callback(int resultCode, String msg) {
					// On success the user id and ticket come from what doAutoLogin has just
					// stored, not from the reply map.
					LoginInfoModel loadedLoginInfo = getLoginInfo(context);
					Map<String, String> data = new HashMap<String, String>();
					if (resultCode == 0) {
						data.put("userid", loadedLoginInfo.getUserid());
						data.put("ticket", loadedLoginInfo.getTicket());
					}
					callback.callback(resultCode, msg, data);
				}});
		}	
	}
	
	public static void my_autoLogin(Context context, final my_autoLoginCallback callback, String userId, String _autokey) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final String autokey = _autokey;
		final my_autoLoginCallback mCallback = callback;
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					// Only autokey and deviceid are signed and sent; the userId argument is not
					// part of the request.
					String string = "" + "autokey=" + autokey + "&deviceid=" + deviceid;
					String sign = SignUtil.sign(string);
					String content = "autokey=" + EncoderUtil.encode(autokey) + "&deviceid=" + EncoderUtil.encode(deviceid);
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					LogDebugger.info("my_autoLogin", "postStr " + postStr);
					GLPostRequest request = new GLPostRequest(RequestConstant.getAutoLoginUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							System.out.println("自动登陆成功>>>>>>>>>");
							mCallback.callback(result);
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {
							System.out.println("自动登陆失败>>>>>>>>>");
							mCallback.callback(result);
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					System.out.println("自动登陆握手失败>>>>>>>>>");
					mCallback.callback(result);
				}
			}
		});
	}
	
	public static void my_isRegister(Context context, my_isRegisterCallback callback, String phone) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_isRegisterCallback mCallback = callback;
		// No handshake, encryption or signature: just the URL-encoded phone.
		String postStr = "phone=" + EncoderUtil.encode(phone);
		GLPostRequest request = new GLPostRequest(RequestConstant.getIsRegisterUrl(), postStr, "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				mCallback.callback(result);
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				mCallback.callback(result);
			}};
		GLRequestExecutor.doAsync(request);	
	}
	
	public static void my_requestSmsCode(Context context, final my_requestSmsCodeCallback callback, String _phoneStr, String _type) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_requestSmsCodeCallback mCallback = callback;
		final String _mobilePhoneStr = _phoneStr;
		final String type = _type;
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					// Signed keys phone and type in alphabetical order, with no device id.
					String string = "" + "phone=" + _mobilePhoneStr + "&type=" + type;
					String sign = SignUtil.sign(string);
					
					String content = "phone=" + EncoderUtil.encode(_mobilePhoneStr) + "&type=" + EncoderUtil.encode(type);
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getRequestSmsCodeUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							mCallback.callback(result);
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {
							mCallback.callback(result);
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					mCallback.callback(result);
				}
			}
		});
        
	}
	
	public static void my_requestRegisterSmsCode(Context context, final my_requestSmsCodeCallback callback, String _phoneStr) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_requestSmsCodeCallback mCallback = callback;
		final String _mobilePhoneStr = _phoneStr;
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					// A variant that only signs and sends the phone.
					String string = "" + "phone=" + _mobilePhoneStr;
					String sign = SignUtil.sign(string);
					
					String content = "phone=" + EncoderUtil.encode(_mobilePhoneStr);
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getRequestRegisterSmsCodeUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							mCallback.callback(result);
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {
							mCallback.callback(result);
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					mCallback.callback(result);
				}
			}
		});
	}
	
	public static void my_resetPassword(Context context, final my_resetPasswordCallback callback, String _phoneStr, String _password, String _code) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_resetPasswordCallback mCallback = callback;
		final String _mobilePhoneStr = _phoneStr;
		final String _passwordStr = _password;
		final String _codeStr = _code;
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					// No device id here; safe_switch=1 is fixed as in registration.
					String string = "" + "code=" + _codeStr + "&password=" + _passwordStr
							+ "&phone=" + _mobilePhoneStr + "&safe_switch=1";
					String sign = SignUtil.sign(string);
					
					String content = "phone=" + EncoderUtil.encode(_mobilePhoneStr) + "&code=" + EncoderUtil.encode(_codeStr)
							+ "&password=" + EncoderUtil.encode(_passwordStr) + "&safe_switch=1";
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					GLPostRequest request = new GLPostRequest(RequestConstant.getResetPasswordUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							mCallback.callback(result);
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {
							mCallback.callback(result);
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					mCallback.callback(result);
				}
			}
		});
	}
	
	public static void my_activateCode(Context context, my_activateCodeCallback callback, String phone, String activation) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_activateCodeCallback mCallback = callback;
		String postStr = "phone=" + EncoderUtil.encode(phone) +
				"&activation=" + EncoderUtil.encode(activation);
		GLPostRequest request = new GLPostRequest(RequestConstant.getActivateCheckUrl(), postStr, "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				// The first argument is 1 for success and -1 for failure; the map is passed on
				// unchanged.
				mCallback.callback(1, result);
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				mCallback.callback(-1, result);
			}};
		GLRequestExecutor.doAsync(request);	
	}
	
	public static void my_activateCode(final Context _context, final my_activateCodeCallback callback, String phone, String mid, String activation, final Handler mhandler) {
		if (_context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_activateCodeCallback mCallback = callback;
		final Handler mHandler = mhandler;
		// This overload identifies the account by mid instead of phone, and reports to the given
		// Handler as well.
		String postStr = "mid=" + EncoderUtil.encode(mid) +
				"&activation=" + EncoderUtil.encode(activation);
		GLPostRequest request = new GLPostRequest(RequestConstant.getActivateCheckUrl(), postStr, "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				mCallback.callback(1, result);
				// After the callback, message 0 marks success on the caller's handler. On failure,
				// message 1 follows a toast.
				mHandler.sendEmptyMessage(0);
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				if(result != null && result.get("message") != null){
					ToastUtil.showMessage(_context, result.get("message").toString());
				}
				else{
					ToastUtil.showMessage(_context, _context.getString(ResourceUtil.getStringId(_context, "gl_network_timeout")));
				}
				mHandler.sendEmptyMessage(1);
			}};
		GLRequestExecutor.doAsync(request);	
	}
	
	public static void my_activateView(final Activity _act, final my_activateCodeCallback _callback, boolean _isFullscreen, boolean _isPortrait) {
		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		if (Assembly.isFullscreen) {
			Assembly.isPortrait = true;
		}
		final my_activateCodeCallback callback = _callback;
		LoginInfoModel loginInfo = getLoginInfo(_act);
		final String userid = loginInfo.getUserid();
		final String phone = loginInfo.getPhone();
		// The dialog opens only when a user id is stored. Otherwise a login-first toast is shown,
		// and both branches run on the UI thread.
		if(!StringUtils.isNull(userid)){
			_act.runOnUiThread(new Runnable(){
				@Override
				public void run() {

					int dialogThemeId = ResourceUtil.getStyleId(_act, "gl_dialog_login");
					ActivateDialog dialog = new ActivateDialog(_act, dialogThemeId, callback, phone,userid);
					// The static flag is reset before show, so the new dialog starts from a clean
					// state.
					ActivateDialog.hasShowDialog = false;
					dialog.show();
				}
			});
		}else{
			_act.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					ToastUtil.showMessage(_act, _act.getString(ResourceUtil.getStringId(_act, "gl_login_first")));
				}
			});
		}
	}
	
	public static void my_getCountryCodes(Context context, my_getCountryCodesCallback callback) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_getCountryCodesCallback mCallback = callback;

		// Unsigned, unencrypted POST with an empty body; both outcomes go to the same callback.
		GLPostRequest request = new GLPostRequest(RequestConstant.getCountryCodesUrl(), "", "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				mCallback.callback(result);
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				mCallback.callback(result);
			}};
		GLRequestExecutor.doAsync(request);	
	}
	
	public static void my_getSndaStatus(Context context, my_getSndaStatusCallback callback) {
		if (context == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_getSndaStatusCallback mCallback = callback;

		// Same pattern as my_getCountryCodes, against the status URL.
		GLPostRequest request = new GLPostRequest(RequestConstant.getSndaStatusUrl(), "", "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				mCallback.callback(result);
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				mCallback.callback(result);
			}};
		GLRequestExecutor.doAsync(request);	
	}
	
	public static void my_getTicket(final Context context, final String gameId, final String areaId, final GetTicketCallback _callback) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final String simid = IMEIUtil.getSimId(context);
		// seq is the current time in milliseconds as text. It is signed and sent unencoded, so
		// each request carries a different value.
		final String seq = "" + System.currentTimeMillis();
		final GetTicketCallback callback = _callback;
		final Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("ticket", "");
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					// Config.TOKEN is read once the handshake succeeds, so a freshly negotiated
					// token is signed and sent.
					String string = "" + "appid=" + gameId + "&areaid=" + areaId + "&deviceid=" + deviceid + "&seq=" + seq
							+ "&simid=" + simid + "&token=" + Config.TOKEN;
					String sign = SignUtil.sign(string);
					
					String content = "appid=" + EncoderUtil.encode(gameId) + "&areaid=" + EncoderUtil.encode(areaId) + "&deviceid=" + EncoderUtil.encode(deviceid)
							+ "&seq=" + seq + "&simid=" + EncoderUtil.encode(simid) + "&token=" + Config.TOKEN;
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();	
					}
					// Unlike the POST calls, the encrypted parameters go in the query string:
					// cipher, token and sign.
					GLRequest request = new GLRequest(RequestConstant.getTicketUrl() + 
							"?cipher=" + EncoderUtil.encode(postStr) + "&token=" + Config.TOKEN + "&sign=" + sign) {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							if (result != null && result.get("code") != null) {
								if ("0".equals(result.get("code"))) {
									String data = (String) result.get("data");
									String decryptData;
									try {
										decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
									} catch (Exception e2) {
										e2.printStackTrace();
										decryptData ="";
									}
									try {
										JSONObject json = new JSONObject(decryptData); 
										if (result != null && result.get("code") != null) {
											if ("0".equals(result.get("code"))) {
												// The decrypted JSON wraps another "data" entry
												// whose text is parsed again to reach the ticket.
												// For example, {"data":"{\"ticket\":\"t\"}"} or a
												// nested object both give "t".
												String resultData = json.get("data").toString();
												JSONObject jsonResult = new JSONObject(resultData);
												String _ticket = jsonResult.get("ticket").toString();
												retMap.put("ticket", _ticket);
												if (callback != null) {
													callback.callback(0, "", retMap);
												}
											} else {
												if (callback != null) {
													callback.callback(Integer.parseInt(result.get("code").toString()), result.get("msg").toString(), retMap);
												}
											}
										} else {
											if (callback != null) {
												callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, 
														context.getString(ResourceUtil.getStringId(context, "gl_network_timeout"))), retMap);
												
											}
										}
									} catch (Exception e) {
										if (callback != null) {
											callback.callback(-2, context.getString(ResourceUtil.getStringId(context, "gl_ticket_error")), retMap);
										}
										e.printStackTrace();
									}
								} else {
									if (callback != null) {
										callback.callback(Integer.parseInt(result.get("code").toString()), result.get("msg").toString(), retMap);
									}
								}
							} else {
								if (callback != null) {
									callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, 
											context.getString(ResourceUtil.getStringId(context, "gl_network_timeout"))), retMap);
								}
							}
						}
						
						@Override
						protected void onFailure(Map<?, ?> result) {
							if (callback != null) {
								if(result != null && result.get("msg") != null){
									callback.callback(-1, result.get("msg").toString(), retMap);
								}
								else{
									callback.callback(-1, context.getString(ResourceUtil.getStringId(context, "gl_ticket_error")), retMap);
								}
							}
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					// A handshake failure here becomes -2 with the ticket error text, not the raw
					// handshake map.
					callback.callback(-2, context.getString(ResourceUtil.getStringId(context, "gl_ticket_error")), retMap);
				}
			}
		});
	}
	
	/**
	 * handshake.
	 * @param context
	 * @param _callback
	 */
	public static void my_handshake(final Context context, final my_handshakeCallback _callback) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_handshakeCallback callback = _callback;
		// With both a key and a token present, success is reported at once on the calling thread,
		// with no network call. Otherwise a new key is made and the two-step exchange below runs.
		if (StringUtils.isNull(Config.RANDOM_KEY) || StringUtils.isNull(Config.TOKEN)) {
			resetSecureKey();
		} else {
			Map<String, String> result = new HashMap<String, String>();
			result.put("code", "0");
			result.put("message", "");
			result.put("data", "{\"token\" : " + Config.TOKEN + "}");
			callback.callback(result);
			return;
		}
		// This map is used when the handshake reply is malformed or cannot be decrypted.
		final Map<String, String> failureResult = new HashMap<String, String>();
		failureResult.put("code", "1");
		failureResult.put("message", "");
		failureResult.put("data","");
		GLPostRequest request = new GLPostRequest(RequestConstant.getPublickeyUrl(), "", "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
					String data = (String) result.get("data");
					// Step one returns the server's RSA public key. Step two sends the current
					// random key and device id encrypted with it.
					String publicKey = JsonUtils.getValue(data, "key");
					String content = null;
					String deviceid = getDeviceId(context);
					content = "randkey=" + EncoderUtil.encode(Config.RANDOM_KEY) + "&deviceid=" + EncoderUtil.encode(deviceid);
					String postStr = RSAUtil.rsaEncrypt(content, publicKey);
					LogDebugger.info("RSA", "keykey " + publicKey);
					LogDebugger.info("RSA", "deviceid " + deviceid);
					GLPostRequest request = new GLPostRequest(RequestConstant.getHandShakeUrl(), postStr, "") {
						@Override
						protected void onSuccess(Map<?, ?> result) {
							if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
								String data = (String) result.get("data");
								String decryptData;
								try {
									// The reply is decrypted with the same random key just sent,
									// and its token becomes Config.TOKEN for the signed requests
									// that follow.
									decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
									Config.TOKEN = JsonUtils.getValue(decryptData, "token");
									Map<String, String> successResult = new HashMap<String, String>();
									successResult.put("code", "0");
									successResult.put("message", "");
									successResult.put("data", "{\"token\" : " + Config.TOKEN + "}");
									callback.callback(successResult);
								} catch (Exception e) {
									e.printStackTrace();
									callback.callback(failureResult);	
								}	
							} else {
								// Every failure after step one resets the key and token, so the
								// next call starts a full handshake again.
								resetSecureKey();
								callback.callback(failureResult);
							}
						}
				
						@Override
						protected void onFailure(Map<?, ?> result) {
							resetSecureKey();
							callback.callback(result);
						}};
					GLRequestExecutor.doAsync(request);	
				} else {
					resetSecureKey();
					callback.callback(result);
				}
			}
		
			@Override
			protected void onFailure(Map<?, ?> result) {
				resetSecureKey();
				callback.callback(result);
			}};
		GLRequestExecutor.doAsync(request);
	}
	
	/**
	 * check token.
	 * @param context
	 * @param _callback
	 */
	public static void my_checkToken(Context context, final my_checkTokenCallback _callback) {
		if (context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_checkTokenCallback callback = _callback;
		// A null result tells the caller that no token exists. checkTokenWithAutoLogin treats it
		// as a prompt to auto login rather than as an error.
		if (StringUtils.isNull(Config.TOKEN)) {
			callback.callback(null);
			return;
		}
		// No body or signature; the token check relies on whatever GLPostRequest adds itself.
		GLPostRequest request = new GLPostRequest(RequestConstant.getCheckTokenUrl(), "", "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				callback.callback(result);
			}
		
			@Override
			protected void onFailure(Map<?, ?> result) {
				callback.callback(result);
			}};
		GLRequestExecutor.doAsync(request);
	}

	public static void setReleaseEnvironment(boolean isReleaseEnvironment) {
		LogDebugger.println("GamePlus.setReleaseEnvironment() " + isReleaseEnvironment);
		// The flag picks the release or staging host for both Config.DOMAIN and Config.WEB_DOMAIN,
		// so it must run before requests that build their URLs from them.
		if (isReleaseEnvironment) {
			Config.DOMAIN = "http://gateway.example";
			Config.WEB_DOMAIN = "http://gateway.example";
		} else {
			Config.DOMAIN = "http://staging.gateway.example";
			Config.WEB_DOMAIN = "http://staging.gateway.example";
		}
	}

	public static void setMarketCode(String marketCode) {
		LogDebugger.println("GamePlus.setMarketCode() " + marketCode);
		// A blank value is ignored and the current market code is kept.
		if (!StringUtils.isBlank(marketCode)) {
			ManifestUtil.marketCode = marketCode;
		}
	}

	public static void setSdkVersion(String sdkVersion) {
		LogDebugger.println("GamePlus.setSdkVersion() " + sdkVersion);
		// Call before my_initGame to keep my_initGame's default version from applying.
		if (!StringUtils.isBlank(sdkVersion)) {
			Config.SDK_VERSION = sdkVersion;
		}
	}

	public static void setChannelSdkVersion(String channelSdkVersion) {
		LogDebugger.println("GamePlus.setChannelSdkVersion() " + channelSdkVersion);
		// Blank values are ignored, as in the other setters.
		if (!StringUtils.isBlank(channelSdkVersion)) {
			Config.CHANNEL_SDK_VERSION = channelSdkVersion;
		}
	}

	public static void setGameEngine(String gameEngine) {
		LogDebugger.println("GamePlus.setGameEngine() " + gameEngine);
		if (!StringUtils.isBlank(gameEngine)) {
			Config.GAME_ENGINE = gameEngine;
		}
	}
	
	public static void setLogEnabled(boolean isLogEnabled) {
		LogDebugger.println("GamePlus.setLogEnabled() " + isLogEnabled);
		// Writes the shared debug-log switch in Assembly.
		Assembly.showDebugLog = isLogEnabled;
	}
	public static void setaliFastPay(boolean AliFastPay) {
		LogDebugger.println("GamePlus.setaliFastPay() " + AliFastPay);
		// Read by each pay entry point to choose between fast pay and PayActivity.
		Assembly.aliFastPay = AliFastPay;
	}
	
	public static boolean isLogin(Context context) {
		// Returns the in-memory flag; the context is not used.
		return isLogin;
	}
		
	public static void setLoginInfo(Context context, LoginInfoModel loginInfo) {
		if (context == null) {
			return;
		}
		// Null clears autokey, guestid, userid and ticket, but leaves gl_phone and gl_subname, so
		// my_autoLogin later finds no autokey.
		if (loginInfo == null) {
			SharedPreferencesUtil.setSharedPreferences(context, "gl_autokey", "");
			SharedPreferencesUtil.setSharedPreferences(context, "gl_guestid", "");
			SharedPreferencesUtil.setSharedPreferences(context, "gl_userid", "");
			SharedPreferencesUtil.setSharedPreferences(context, "gl_ticket", "");
			isLogin = false;
		} else if(!loginInfo.isGuest()) {
			// "" + value stores a null field as the text "null". For example, a null phone is
			// saved as "null" and read back that way.
			SharedPreferencesUtil.setSharedPreferences(context, "gl_phone", "" + loginInfo.getPhone());
			SharedPreferencesUtil.setSharedPreferences(context, "gl_autokey", "" + loginInfo.getAutokey());
			SharedPreferencesUtil.setSharedPreferences(context, "gl_userid", "" + loginInfo.getUserid());
			SharedPreferencesUtil.setSharedPreferences(context, "gl_ticket", "" + loginInfo.getTicket());
			SharedPreferencesUtil.setSharedPreferences(context, "gl_subname", "" + loginInfo.getSubName());
			if (StringUtils.isNull(loginInfo.getUserid())) {
				isLogin = false;
			} else {
				isLogin = true;
			}
		} else{
			// The guest branch writes only autokey, guestid and ticket. Any gl_userid left over
			// from an earlier account is not touched.
			SharedPreferencesUtil.setSharedPreferences(context, "gl_autokey", "" + loginInfo.getAutokey());
			SharedPreferencesUtil.setSharedPreferences(context, "gl_guestid", "" + loginInfo.getGuestid());
			SharedPreferencesUtil.setSharedPreferences(context, "gl_ticket", "" + loginInfo.getTicket());
			if (StringUtils.isNull(loginInfo.getGuestid())) {
				isLogin = false;
			} else {
				isLogin = true;
			}
		}
	}

	public static LoginInfoModel getLoginInfo(Context context) {
		if (context == null) {
			return null;
		}
		LoginInfoModel loginInfo = new LoginInfoModel();
		// An empty gl_userid is read as a guest record, a present one as an account. The returned
		// model is a fresh copy, so changes to it are kept only through setLoginInfo.
		if (SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_userid", "").equals("")){
			loginInfo.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_autokey", ""));
			loginInfo.setGuestid(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_guestid", ""));
			loginInfo.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_ticket", ""));
		}else{
			loginInfo.setPhone(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_phone", ""));
			loginInfo.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_autokey", ""));
			loginInfo.setUserid(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_userid", ""));
			loginInfo.setSubName(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_subname", ""));
			loginInfo.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_ticket", ""));
		}
		return loginInfo;
	}
	
	public static void setErrorCodeVersion(Context context, String errorCodeVersion) {
		LogDebugger.println("setErrorCodeVersion");
		if (context == null) {
			return;
		}
		SharedPreferencesUtil.setSharedPreferences(context, "errorcode_version", errorCodeVersion);
	}

	public static String getErrorCodeVersion(Context context) {
		LogDebugger.println("getErrorCodeVersion");
		if (context == null) {
			// "1.0.0" is the fallback when no context is given, when nothing is stored, or when
			// the read throws.
			return "1.0.0";
		}
		String version = "1.0.0";
		try {
			version = SharedPreferencesUtil.getSharedPreferencesValue(context, "errorcode_version", "1.0.0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static void resetSecureKey() {
		// A new random key with an empty token forces the next my_handshake to negotiate again.
		// Clearing isLogin means callers treat the user as logged out until setLoginInfo runs.
		Config.RANDOM_KEY = RandomUtil.getRandomKey();
		Config.TOKEN = "";
		isLogin = false;
	}
	
	public static void my_getGameUpdateUrl(String gameId,ConfigurationCallback _callback){
		final ConfigurationCallback callback = _callback;
		GLPostRequest request = new GLPostRequest(RequestConstant.getGameUpdateUrl(gameId), "" , "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				// The success path expects a "data" entry and hands its text to the callback with
				// code 0.
				String info = result.get("data").toString();
				if (callback != null) {
					callback.callback(0, "", info);
				}
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				if (callback != null) {
					if(result != null && result.get("message") != null){
						callback.callback(-1, result.get("message").toString(), "");
					}
					else{
						callback.callback(-1, "请求数据错误", "");
					}
				}
			}};
		GLRequestExecutor.doAsync(request);	
	}
	
	public static void my_getAppConfiguration(final Activity _context,final String _channelCode, final ConfigurationCallback _callback){
		my_handshake(_context, new my_handshakeCallback() {
			
			@Override
			public void callback(Map<?, ?> result) {
				if (result != null && result.get("code") != null && "0".equals(result.get("code"))) {
				// Only the device id is signed and encrypted. The cipher, channel code and stored
				// error-code version are all passed in to build the URL.
				String contentStr = "deviceid=" + getDeviceId(_context);
				String sign = SignUtil.sign(contentStr);
				String content = "";
				try {
					content = DESUtil.des3encrypt(contentStr, Config.RANDOM_KEY);
				} catch (Exception e) {
					e.printStackTrace();
				}
				GLPostRequest request = new GLPostRequest(RequestConstant.getAppConfigurationUrl(content,_channelCode,getErrorCodeVersion(_context)), "" , sign) {
					@Override
					protected void onSuccess(Map<?, ?> result) {
						String data="";
						if (result != null && result.get("code") != null) {
							if ("0".equals(result.get("code"))) {
								data = (String) result.get("data");
								String decryptData ="";
								try {
									// The reply's clientConfigJson is decrypted and cached under
									// gl_initdata. A parse or decrypt error returns "" with code 0
									// and leaves the cache as it was.
									JSONObject json = new JSONObject(data);
									data = json.optString("clientConfigJson","");
									decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
									SharedPreferencesUtil.setSharedPreferences(_context, "gl_initdata", decryptData);
								} catch (Exception e2) {
									e2.printStackTrace();
									decryptData = "";
								}
								if (_callback != null) {
									_callback.callback(0, "", decryptData);
								}
							}
							else {
								if (_callback != null) {
									{
										// A server-side error code still reports success, with the
										// cached config, which may be "".
										_callback.callback(0, "", SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata",""));
									}
								}
							}
						} else {
								if (_callback != null) {
									// "default" stands for no cached value. Only with no cache and
									// no code does the caller get the timeout error.
									if( SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata","default").equals("default")){
										_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NETWORK_TIMEOUT, 
												_context.getString(ResourceUtil.getStringId(_context, "gl_network_timeout"))), "");
									
								} else {
									_callback.callback(0, "", SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata",""));
								}}
							}
					}
			
					@Override
					protected void onFailure(Map<?, ?> result) {
						if (_callback != null) {
							// Network failures also fall back to the cache with code 0.
							_callback.callback(0, "", SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata",""));
						}}};
				GLRequestExecutor.doAsync(request);	
			} else {
						if (_callback != null) {
							_callback.callback(0, "", SharedPreferencesUtil.getSharedPreferencesValue(_context, "gl_initdata",""));
						}
					}
				}
			});
		}
	
	public static void my_getAreaConfiguration(final ConfigurationCallback _callback){
		final ConfigurationCallback callback = _callback;
		// Plain unsigned request; success hands the raw "data" text to the callback.
		GLPostRequest request = new GLPostRequest(RequestConstant.getAreaConfigurationUrl(), "" , "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				String info = result.get("data").toString();
				if (callback != null) {
					callback.callback(0, "", info);
				}
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				if (callback != null) {
					if(result != null && result.get("message") != null){
						callback.callback(-1, result.get("message").toString(), "");
					}
					else{
						callback.callback(-1, "请求数据错误", "");
					}
				}
			}};
		GLRequestExecutor.doAsync(request);	
	}
	
	public static void my_getProductConfiguration(final ConfigurationCallback _callback){
		final ConfigurationCallback callback = _callback;
		// Same pattern as my_getAreaConfiguration, against the product URL.
		GLPostRequest request = new GLPostRequest(RequestConstant.getProductConfigurationUrl(), "" , "") {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				String info = result.get("data").toString();
				if (callback != null) {
					callback.callback(0, "", info);
				}
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				if (callback != null) {
					if(result != null && result.get("message") != null){
						callback.callback(-1, result.get("message").toString(), "");
					}
					else{
						callback.callback(-1, "请求数据错误", "");
					}
				}
			}};
		GLRequestExecutor.doAsync(request);	
	}
	
	/**
	 * set game server area info.
	 * @param context
	 * @param area
	 */
	public static void my_setGameArea(Context context, String area) {
		// An area counted as null by StringUtils.isNull throws, so the area cannot be cleared
		// through this method.
		if (context == null || StringUtils.isNull(area)) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		gameArea = area;
		my_updateUserGameAreaInfo(context);
	}
	
	/**
	 * get game server name
	 * @return
	 */
	public static String my_getGameArea() {
		if (gameArea == null) {
			return "";
		}
		return gameArea;	
	}
	
	/**
	 * report the game area of the logged-in user
	 * @param context
	 */
	public static void my_updateUserGameAreaInfo(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		String userid = GamePlus.getLoginInfo(context).getUserid();
		// The area is reported only when logged in with both an area and a user id present.
		// Otherwise nothing is sent.
		if (isLogin(context) && !StringUtils.isNull(my_getGameArea())
				&& !StringUtils.isNull(userid)) {
			String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(context);
			LogDebugger.info("deviceid", "deviceid " + deviceid);
			String postStr = "area=" + EncoderUtil.encode(my_getGameArea()) + "&deviceid=" + EncoderUtil.encode(deviceid)
			+ "&userid=" + EncoderUtil.encode(userid);
			// Fire-and-forget: the anonymous request overrides nothing, so no result reaches the
			// caller.
			GLPostRequest request = new GLPostRequest(RequestConstant.getLoginAreaUrl(), postStr, "") {};
			GLRequestExecutor.doAsync(request);
		}
	}
	
	public static void my_getExtendAppList(Context context, final my_extendAppListCallback _callback) {
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_extendAppListCallback callback = _callback;
		final String userId = getLoginInfo(context).getUserid();
		
		// When not logged in, this returns without calling the callback at all.
		if (!isLogin(context) || StringUtils.isNULL(userId)) {
			return;
		}
		
		String content = "userId=" + userId;
		String sign = SignUtil.sign(content);
		
		String PostData="";
		try {
			// Here the encrypted body holds the raw user id; the two calls below URL-encode it
			// first.
			PostData = DESUtil.des3encrypt(content, Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		GLPostRequest request = new GLPostRequest(RequestConstant.getExtendAppList(), PostData, sign) {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				String data = result.get("data").toString();
				
				String decryptData;
				try {
					decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
				} catch (Exception e2) {
					e2.printStackTrace();
					decryptData ="";
				}
				
				if (callback != null) {
					// A decrypt failure passes an empty string to bindData, and the callback gets
					// whatever that returns.
					ExtendAppModel extendAppModel = JsonUtils.bindData(decryptData, ExtendAppModel.class);
					callback.callback(extendAppModel);
				}
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				if (callback != null) {
					callback.callback(null);
				}
			}};
		GLRequestExecutor.doAsync(request);
	}
	
	public static void my_getExtendAccs(Context context, final my_extendAccsCallback _callback) {
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_extendAccsCallback callback = _callback;
		final String userId = getLoginInfo(context).getUserid();
		
		if (!isLogin(context) || StringUtils.isNULL(userId)) {
			return;
		}
		
		String content = "userId=" + userId;
		String sign = SignUtil.sign(content);
		String PostData="";
		try {
			// The signed content uses the raw user id, while the encrypted body uses the
			// URL-encoded one.
			PostData = DESUtil.des3encrypt("userId=" + EncoderUtil.encode(userId), Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GLPostRequest request = new GLPostRequest(RequestConstant.getExtendAccs(), PostData, sign) {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				String data = result.get("data").toString();
				String decryptData;
				try {
					decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
				} catch (Exception e2) {
					e2.printStackTrace();
					decryptData ="";
				}
				if (callback != null) {
					ExtendAccsModel extendModel = JsonUtils.bindData(decryptData, ExtendAccsModel.class);
					callback.callback(extendModel);
				}
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				if (callback != null) {
					callback.callback(null);
				}
			}};
		GLRequestExecutor.doAsync(request);
	}
	
	public static void my_addExtendAccs(Context context, final my_extendAccsCallback _callback) {
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		final my_extendAccsCallback callback = _callback;
		final String userId = getLoginInfo(context).getUserid();
		
		if (!isLogin(context) || StringUtils.isNULL(userId)) {
			return;
		}
		
		String content = "userId=" + userId;
		String sign = SignUtil.sign(content);
		String PostData="";
		try {
			// Same request shape as my_getExtendAccs, sent to the add endpoint.
			PostData = DESUtil.des3encrypt("userId=" + EncoderUtil.encode(userId), Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GLPostRequest request = new GLPostRequest(RequestConstant.addExtendAccs(), PostData, sign) {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				String data = result.get("data").toString();
				String decryptData;
				try {
					decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
				} catch (Exception e2) {
					e2.printStackTrace();
					decryptData ="";
				}
				if (callback != null) {
					ExtendAccsModel extendModel = JsonUtils.bindData(decryptData, ExtendAccsModel.class);
					callback.callback(extendModel);
				}
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				if (callback != null) {
					callback.callback(null);
				}
			}};
		GLRequestExecutor.doAsync(request);
	}
	
	public static void my_getCrossAppTicket(final Context context, String appId, String mid, String packageName, final my_crossAppTicketCallback _callback) {
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_crossAppTicketCallback callback = _callback;
		
		if (!isLogin(context)) {
			return;
		}
		
		// The inner sign is MD5 of "packageName=<package>". It takes part in the outer signed
		// string, which covers all four fields raw.
		String sign = MD5Util.md5("packageName=" + packageName);
		String content = "appid=" + appId + "&mid=" + mid + "&packageName=" + packageName + "&sign=" + sign;
		String leancloudSign = SignUtil.sign(content);
		
		String PostData="";
		try {
			PostData = DESUtil.des3encrypt("appid=" + EncoderUtil.encode(appId) + "&mid=" + EncoderUtil.encode(mid) 
					+ "&packageName=" + EncoderUtil.encode(packageName) + "&sign=" + EncoderUtil.encode(sign), Config.RANDOM_KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		GLPostRequest request = new GLPostRequest(RequestConstant.getCrossAppTicket(), PostData, leancloudSign) {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				if (callback != null) {
					if (result != null && result.get("data") != null) {
						String data = result.get("data").toString();
						String decryptData;
						try {
							decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
						} catch (Exception e2) {
							e2.printStackTrace();
							decryptData ="";
						}
						try {
							Map<String, String> resultData = new HashMap<String, String>();
							JSONObject json = new JSONObject(decryptData); 
							// A missing ticket or undecryptable data gives -1 with the ticket
							// error text; a reply without "data" gives -2.
							String ticket = json.getString("ticket");
							resultData.put("ticket", ticket);
							callback.callback(0, "", resultData);
						} catch (Exception e) {
							callback.callback(-1, context.getString(ResourceUtil.getStringId(context, "gl_ticket_error")), new HashMap<String, String>());
							e.printStackTrace();
						}
					} else {
						callback.callback(-2, context.getString(ResourceUtil.getStringId(context, "gl_network_timeout")), new HashMap<String, String>());
					}
				}
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				if (callback != null && result.get("message") != null) {
					callback.callback(-1, result.get("message").toString(), new HashMap<String, String>());
				} else if (callback != null) {
					callback.callback(-1, context.getString(ResourceUtil.getStringId(context, "gl_ticket_error")), new HashMap<String, String>());
				}
			}};
		GLRequestExecutor.doAsync(request);
	}
	
	public static void my_reportRole(final Context context, String roleName, String level, String from, String areaId, String userId, final my_reportRoleCallback _callback) {
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		final my_reportRoleCallback callback = _callback;
		
		if (!isLogin(context)) {
			return;
		}
		
		// The signed string keeps the field order roleName, level, from, areaId, userId, not
		// alphabetical, and the body encrypts the same order URL-encoded.
		String content = "roleName=" + roleName + "&level=" + level + "&from=" + from + "&areaId=" + areaId + "&userId=" + userId;
		String sign = SignUtil.sign(content);
		
		String PostData="";
		try {
			PostData = DESUtil.des3encrypt("roleName=" + EncoderUtil.encode(roleName) + "&level=" + EncoderUtil.encode(level) + "&from=" + EncoderUtil.encode(from) 
					+ "&areaId=" + EncoderUtil.encode(areaId) + "&userId=" + EncoderUtil.encode(userId), Config.RANDOM_KEY);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
	
		GLPostRequest request = new GLPostRequest(RequestConstant.reportRole(), PostData, sign) {
			@Override
			protected void onSuccess(Map<?, ?> result) {
				if (callback != null) {
					String data = result.get("data").toString();
					String decryptData = "";
					try {
						decryptData = DESUtil.des3decrypt(data, Config.RANDOM_KEY);
					} catch (Exception e2) {
						e2.printStackTrace();
						decryptData = "";
					}
					Map<String, String> resultData = new HashMap<String, String>();
					// The decrypted reply goes back unparsed under "data", as "" when decryption
					// fails.
					resultData.put("data", decryptData);
					callback.callback(0, "", resultData);
				}
			}
	
			@Override
			protected void onFailure(Map<?, ?> result) {
				if (callback != null && result.get("message") != null) {
					callback.callback(-1, result.get("message").toString(), new HashMap<String, String>());
				} else if (callback != null) {
					callback.callback(-1, context.getString(ResourceUtil.getStringId(context, "gl_ticket_error")), new HashMap<String, String>());
				}
			}};
		GLRequestExecutor.doAsync(request);
	}
	
	public static String getDomain() {
		return Config.DOMAIN;
	}
	
	public static String getAppId() {
		return Config.APP_ID;
	}
	
	public static String getRandomKey() {
		return Config.RANDOM_KEY;
	}
	
	public static String getToken() {
		return Config.TOKEN;
	}
	
	public static String getMarketCode() {
		return ManifestUtil.getMarketCode();
	}
	
	public static String getDeviceId(Context context) {
		// The same device id used in the signatures and handshakes of this class.
		return IMEIUtil.getDeviceIdAndroidId(context);
	}
        
	/**
	 * is upgrade for login
	 */
	private static boolean isUpgradeForLogin = true;
	private static ThirdLoginInfoModel thirdLoginInfoModel;
	public static void setUpgradeForLogin(boolean _isUpgradeForLogin) {
		isUpgradeForLogin = _isUpgradeForLogin;
	}
	
	public static boolean isUpgradeForLogin() {
		return isUpgradeForLogin;
	}
	
	public static void setGuestSubLoginEnable(boolean guestSubLoginEnable) {
		Assembly.guestSubLoginEnable = guestSubLoginEnable;
	}
	
	public static void setLastLoginName(Context context, String name) {
		SharedPreferencesUtil.setSharedPreferences(context, "gl_lastlogin_mallaccount", name);
	}
	
	public static String getLastLoginName(Context context) {
		return SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_lastlogin_mallaccount", "");
	}
	
	public static class MyUpgradeCallback implements LoginCallback {
		/**
		 * Callback for the pre-pay upgrade. It only shows toasts: 0 with data shows the new user
		 * id, 1 reports a cancel, other codes do nothing.
		 */
		final Activity context;
			public MyUpgradeCallback(Activity activity) {
				context = activity;
			}
		
		@Override
		public void callback(int result, String msg, Map<String, String> data) {
			if (result == 0) {
				if (data != null) {
					String userid = data.get("userid");
					ToastUtil.showMessage(context, "账号升级成功:userid=" + userid);
				}
			} else if (result == 1) {
				ToastUtil.showMessage(context, "取消升级");
			}
		}
	};
	
	public static void checkOrderStatus(Activity activity, String orderId, boolean isPortrait, CheckPayOrderStatusCallback checkPayOrderStatusCallback) {
		// Sets the shared orientation flag before starting the status thread, so UI it shows
		// follows the given orientation.
		Assembly.isPortrait = isPortrait;
		GLRequestExecutor.doAsync(new CheckPayOrderStatusThread(activity, orderId, checkPayOrderStatusCallback));
	}
	
	public static void preInitialize(Context context) {
		// Reads the manifest meta-data and saves it to preferences only when present, so an absent
		// value is looked up again on the next init.
		Config.PROMOTERID = ManifestUtil.getMetaData(context, "APPLICATION_PROMOTERID");
		if (!StringUtils.isNull(Config.PROMOTERID)) {
			SharedPreferencesUtil.setSharedPreferences(context, "APPLICATION_PROMOTERID", Config.PROMOTERID);
		}
	}

	public static ThirdLoginInfoModel getThirdLoginInfoModel() {
		return thirdLoginInfoModel;
	}

	public static void setThirdLoginInfoModel(ThirdLoginInfoModel thirdLoginInfoModel) {
		GamePlus.thirdLoginInfoModel = thirdLoginInfoModel;
	}
	
	public static List<AdInfoModel> getAdInfoModelList() {
		return adInfoModelList;
	}
	
	public static void setAdInfoModelList(List<AdInfoModel> adInfoModelList) {
		GamePlus.adInfoModelList = adInfoModelList;
	}
	
	public static String getSmsCenter() {
		return smsCenter;
	}
	
	public static void setSmsCenter(String _smsCenter) {
		smsCenter = _smsCenter;
	}
	
	/**
	 * Picks the centre from a JSON map keyed by IMSI, for example {"<imsi>":"A","default":"B"}.
	 * The device's IMSI entry wins, and "default" covers a missing or empty match.
	 */
	public static void setSmsCenter(Activity _act, String smsCenterList) {
		try {
			final Activity context = _act;
			JSONObject smsCenterJson = new JSONObject(smsCenterList);
			String mImsi = (String) PhoneInfoUtil.getInfo(context).get("imsi");
			smsCenter = smsCenterJson.optString(mImsi, null);
			if (smsCenter==null || smsCenter.length()==0) {
				smsCenter = smsCenterJson.optString("default", null);
			}
		} catch (JSONException e) {
			LogDebugger.exception(e.getMessage());
		}
	}
	
	public static void setLoadWaitTime(int time) {
		loadWaitTime = time;
	}
	
	public static int getLoadWaitTime() {
		return loadWaitTime;
	}
	
	/**
	 * Used by doAutoLogin and checkTokenWithAutoLogin: result 0 means a usable login, -1 a failure
	 * with a user-facing message.
	 */
	public static interface Callback {
		public void callback(int result, String msg);
	}
	
	/**
	 * Copies of the latest fast-pay arguments. context is also the Activity that showExitGameAlert
	 * builds its dialog on.
	 */
	private static PayCallback paycallback;
	private static String areaId;
	private static String productId;
	private static String gameOrderId;
	private static String extend;
	private static Activity context;
	
	private static List<AdInfoModel> adInfoModelList;	
	private static void showExitGameAlert(Activity _context, String _gameOrderId, String _areaId, String _productId, 
			String _extend, final PayCallback _callback, final OrderModel mordermodel) {
		final String gameOrderId = _gameOrderId;
		final String areaId = _areaId;
		final String productId = _productId;
		final String extend = _extend;
		final Activity context = _context;
		// The dialog is built on the static GamePlus.context, while layouts and ids are looked up
		// through the parameter.
		final AlertDialog dlg = new AlertDialog.Builder(GamePlus.context).create();
		dlg.setCancelable(false);
		dlg.show();
		final Window window = dlg.getWindow();
		// setContentView follows show(), since AlertDialog installs its own layout when first
		// shown and would replace content set earlier.
		window.setContentView(ResourceUtil.getLayoutId(context, "gl_otherpay_dialog"));
		TextView btn_ok = (TextView) window.findViewById(ResourceUtil.getId(context, "btn_ok"));
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK continues into PayActivity with the same order model; cancel reports
				// -10869609. Both close the dialog.
				goPayActivity(context, gameOrderId, areaId, productId, extend, _callback, mordermodel);
				dlg.dismiss();
			}
		});
		TextView btn_cancel = (TextView) window.findViewById(ResourceUtil.getId(context, "btn_cancel"));
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_callback.callback(Integer.valueOf("-10869609"), ErrorCodeUtil.getMessageByErrorCode("-10869609", "支付取消"), 
						new HashMap<String, String>());
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * SMS pay, chosen by the SIM operator code: mobile and unicom are rejected, telecom goes to TelcomPay.
	 * @param _act
	 * @param payCode
	 * @param callback
	 */
	public static void my_smsPayInGameProduct(Activity _act, String payCode, SmsPayCallback callback) {
		// "phone" is the telephony service name. A null operator, or an operator not listed here,
		// returns without calling the callback.
		String simOperator = ((TelephonyManager) _act.getSystemService("phone")).getSimOperator();
		if (simOperator == null) {
			return;
		}
		if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
			callback.callback(SmsPayCallback.SMSTYPE.MOBILE, Integer.valueOf("-10869634"), "暂不支持移动短代支付，请检查网络.", new HashMap<String, String>());
		} else if (simOperator.equals("46001")) {
			callback.callback(SmsPayCallback.SMSTYPE.TELCOM, Integer.valueOf("-10869634"), "暂不支持联通短代支付，请检查网络.", new HashMap<String, String>());
		} else if (simOperator.equals("46003")) {
			TelcomPay.getinstance().Pay(_act, payCode, callback);
		}
	}
	
	public static void my_smsPayExit(Activity _act) {
		// Hands the Activity to the telecom SDK's Destroy so it can release what it holds.
		TelcomPay.getinstance().Destroy(_act);
	}
	
	/**
	 * @return 0 simplified Chinese, 2 traditional Chinese (tw, hk, hant), 1 other locales
	 */
	public static int IsChinese() {
		// Examples: "zh_CN" gives 0, "zh_TW" or "zh_HK" gives 2, and "en_US" gives 1. The
		// traditional markers are checked only inside a "zh" locale, in lower case.
		String locale = Locale.getDefault().toString();
		int type;
		if (locale.toLowerCase().contains("zh")) {
			type = 0;
			if (locale.toLowerCase().contains("tw") || locale.toLowerCase().contains("hk") || locale.toLowerCase().contains("hant")) {
				type = 2;
			}
		} else {
			type = 1;
		}
		return type;
	}

}
