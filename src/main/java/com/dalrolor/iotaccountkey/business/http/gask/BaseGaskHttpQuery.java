package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;

import com.dalrolor.iotaccountkey.business.http.BaseHttpQuery;
import com.dalrolor.iotaccountkey.business.model.gask.User;

import java.util.HashMap;
import java.util.Map;

public class BaseGaskHttpQuery extends BaseHttpQuery {
    private static final int PARA_GAME_NO_DEFAULT_VALUE = -9999;

    private static final Map<String, String> GASK_LOGINED_COOKIE_MAP = new HashMap<String, String>(0);
    /**
     * 5 * 60 * 1000 = 300,000 ms, which is five minutes.
     */
    private static final long GASK_LOGIN_CACHE_TIME = 5 * 60 * 1000L;

    private static long mGaskLoginTime = 0L;
    /**
     * Static, so all query instances share one user id. Requests send 0 until it is set.
     */
    public static int mLoginedUserId = 0;
    public static User mLoginedUserInfo = null;

    public BaseGaskHttpQuery(Context context) {
        super(context);
    }

    private boolean needLogin() {
        return false;
    }

    protected void requestByPostWithoutHeaderResponseString(String url, Map<String, Object> queryParas, BaseHttpQueryStringCallback callback) {

    }

    protected void requestByGetWithoutHeaderReponseString(String url, Map<String, String> queryParas, BaseHttpQueryStringCallback callback) {
    }

    public static void clearLoginInfo() {
    }
}
