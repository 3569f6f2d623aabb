/*
 * Keeps the Gask login session in static fields shared by every query instance, and makes its GET
 * and POST helpers wait for that session. Before a request goes out, afterLogin asks needLogin
 * whether a login is due. If one is, it posts the stored mid and a generated ticket to the login
 * service, queues this and any later requests, and runs them all when the reply arrives. saveLogin
 * records the cookies, user and time only for a successful reply to the login still under way.
 * clearLoginInfo resets this state and detaches that login.
 */
package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.iotaccountkey.business.constants.UrlConstants;
import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.login.AkTokenGenerater;
import com.dalrolor.iotaccountkey.business.model.gask.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class BaseGaskHttpQuery extends BaseHttpQuery {
    private static final String TAG = BaseGaskHttpQuery.class.getSimpleName();
    private static final int PARA_GAME_NO_DEFAULT_VALUE = -9999;

    /**
     * Holds the session cookies of the last saved login as name to value. Each request copies this
     * map when it runs, and the same cookies are also stored as text under PreferenceUtil.COOKIE.
     */
    private static final Map<String, String> GASK_LOGINED_COOKIE_MAP = new HashMap<String, String>(0);
    /**
     * A limit of five minutes, which is 300000 ms. A session older than this is renewed before the
     * next request.
     */
    private static final long GASK_LOGIN_CACHE_TIME = 5 * 60 * 1000L;

    private static long mGaskLoginTime = 0L;
    /**
     * Gask user id of the saved login, 0 when there is none. Subclasses read it when building
     * their parameters.
     */
    public static int mLoginedUserId = 0;
    public static User mLoginedUserInfo = null;
    /** The app user (txz_user_mid) the Gask login above belongs to. */
    private static String mLoginedMid = "";
    /** Requests waiting for the Gask login that is under way; null while none is. */
    private static List<Runnable> mWaitingForLogin = null;

    public BaseGaskHttpQuery(Context context) {
        super(context);
    }

    /**
     * A Gask login is due when the app has a user and the Gask session is not that user's or is
     * older than five minutes.
     */
    private boolean needLogin() {
        String mid = PreferenceUtil.getStringValue(PreferenceUtil.TXZ_USER_MID, "", mCtx);
        if (mid == null || mid.length() == 0) {
            return false;
        }
        // Suppose the same mid logged in at time T. A request at T plus four minutes runs at once,
        // while one at T plus six minutes logs in first. A different stored mid, or a user id of
        // 0, also forces a login.
        return !mid.equals(mLoginedMid) || mLoginedUserId <= 0
                || System.currentTimeMillis() - mGaskLoginTime > GASK_LOGIN_CACHE_TIME;
    }

    protected void requestByPostWithoutHeaderResponseString(final String url, final Map<String, Object> queryParas, final BaseHttpQueryStringCallback callback) {
        afterLogin(new Runnable() {
            @Override
            public void run() {
                // The cookie map is copied when the runnable runs, which is after any login it
                // waited for. The request thus carries the newest session, and later changes to
                // the map do not alter it.
                requestByPostWithHeaderResponseString(url, queryParas, new HashMap<String, String>(0),
                        new HashMap<String, String>(GASK_LOGINED_COOKIE_MAP), callback);
            }
        });
    }

    protected void requestByGetWithoutHeaderReponseString(final String url, final Map<String, String> queryParas, final BaseHttpQueryStringCallback callback) {
        afterLogin(new Runnable() {
            @Override
            public void run() {
                requestByGetWithHeaderReponseString(url, queryParas, new HashMap<String, String>(0),
                        new HashMap<String, String>(GASK_LOGINED_COOKIE_MAP), callback);
            }
        });
    }

    /**
     * Runs the request now, or once the Gask login it needs has ended. A failed login leaves the
     * session empty and the request goes out without it.
     */
    private void afterLogin(Runnable request) {
        // While a login is under way, each new request joins its queue rather than starting a
        // second login.
        if (mWaitingForLogin != null) {
            mWaitingForLogin.add(request);
            return;
        }
        if (!needLogin()) {
            request.run();
            return;
        }
        final List<Runnable> waiting = new ArrayList<Runnable>();
        waiting.add(request);
        mWaitingForLogin = waiting;
        final String mid = PreferenceUtil.getStringValue(PreferenceUtil.TXZ_USER_MID, "", mCtx);
        Map<String, Object> params = new HashMap<String, Object>(0);
        params.put("mid", mid);
        params.put("ticket", new AkTokenGenerater().getToken(mCtx, UrlConstants.ES_GASK_LOGIN_SERVICE));
        // The login goes straight to the base helper, not through afterLogin, so it never waits on
        // itself.
        requestByPostWithHeaderResponseString(UrlConstants.LOGIN_MOBILE, params, new HashMap<String, String>(0),
                null, new BaseHttpQueryStringCallback() {
                    @Override
                    public void handleBaseHttpQueryResult(int code, String msg, String response, AjaxStatus ajxStatus) {
                        // A reply for a login that clearLoginInfo has detached is not saved.
                        if (code == 0 && mWaitingForLogin == waiting) {
                            saveLogin(mid, response, ajxStatus);
                        }
                        // after clearLoginInfo, later requests wait for a login of their own
                        if (mWaitingForLogin == waiting) {
                            mWaitingForLogin = null;
                        }
                        // Queued requests run whether or not the login succeeded. After a failure
                        // no new login time is saved, so needLogin stays true and the next new
                        // request tries again.
                        for (Runnable r : waiting) {
                            r.run();
                        }
                    }
                });
    }

    private void saveLogin(String mid, String response, AjaxStatus status) {
        try {
            JSONObject json = new JSONObject(response);
            // A refused login keeps the previous session as it was.
            if (json.getInt("Code") != 0 || json.isNull("Data")) {
                Log.w(TAG, "gask login refused: " + json.optString("Message"));
                return;
            }
            User user = User.parseSimple(json.getJSONObject("Data"));
            // The map is cleared only after the user parsed, so a bad Data object leaves the old
            // cookies in place.
            GASK_LOGINED_COOKIE_MAP.clear();
            StringBuilder cookieText = new StringBuilder();
            if (status != null && status.getCookies() != null) {
                for (Cookie cookie : status.getCookies()) {
                    GASK_LOGINED_COOKIE_MAP.put(cookie.getName(), cookie.getValue());
                    // Two cookies a=1 and b=2 become the text a=1;b=2;.
                    cookieText.append(cookie.getName()).append('=').append(cookie.getValue()).append(';');
                }
            }
            PreferenceUtil.setStringValue(PreferenceUtil.COOKIE, cookieText.toString(), mCtx);
            mLoginedMid = mid;
            mLoginedUserInfo = user;
            mLoginedUserId = user.getUid();
            // The time is set last, so an exception earlier in this method leaves needLogin true.
            mGaskLoginTime = System.currentTimeMillis();
        } catch (Exception e) {
            Log.e(TAG, "parse gask login [" + response + "] exception: ", e);
        }
    }

    /**
     * Forgets the Gask session. Requests queued on a login already under way still run when its
     * reply comes, but that reply is not saved.
     */
    public static void clearLoginInfo() {
        GASK_LOGINED_COOKIE_MAP.clear();
        mGaskLoginTime = 0L;
        mLoginedUserId = 0;
        mLoginedUserInfo = null;
        mLoginedMid = "";
        // a login under way is forgotten too: it belonged to the login info cleared here
        mWaitingForLogin = null;
        PreferenceUtil.removeData(PreferenceUtil.COOKIE);
    }
}
