package com.dalrolor.iotaccountkey.business.login;

import android.content.Context;

import com.dalrolor.iotaccountkey.AkApplication;
import com.dalrolor.iotaccountkey.business.PreferenceUtil;
import com.dalrolor.whq.android.util.ImsiUtil;
import com.dalrolor.whq.android.util.StringUtil;

/**
 * The account-key login kept on this device: the phone number the server confirmed, the key
 * it handed out for signing later requests, and the SIM that was in the phone at login.
 */
public class LoginManageUtil {
    private static final String LOGIN_ENCRYPT_KEY = "ak_login_encrypt_key";
    private static final String LOGIN_IMSI_INFO = "ak_login_imsi_info";

    public interface LoginCallback {
        void handleLoginCallback(int code, String msg, String a, String b);
    }

    /** Logged in once the server has handed out a key. */
    public static boolean isLogined() {
        return StringUtil.isNotBlank(getLoginEncryptKey());
    }

    public static void setLoginEncryptKey(String key) {
        PreferenceUtil.setStringValue(LOGIN_ENCRYPT_KEY, key, AkApplication.getApplication());
    }

    public static String getLoginEncryptKey() {
        return PreferenceUtil.getStringValue(LOGIN_ENCRYPT_KEY, "", AkApplication.getApplication());
    }

    public static String getPhoneNum() {
        return PreferenceUtil.getStringValue(PreferenceUtil.AK_MAIN_PHONENUM, "", AkApplication.getApplication());
    }

    public static void saveLoginImsiInfo(Context context) {
        PreferenceUtil.setStringValue(LOGIN_IMSI_INFO, ImsiUtil.getImsiInfo(context), AkApplication.getApplication());
    }

    /**
     * Forgets the login: the key, the SIM seen at login and the authorisation time; the phone
     * number too unless keepPhoneNum.
     */
    public static void removeLocalData(boolean keepPhoneNum) {
        PreferenceUtil.removeData(LOGIN_ENCRYPT_KEY);
        PreferenceUtil.removeData(LOGIN_IMSI_INFO);
        PreferenceUtil.removeData(PreferenceUtil.TXZ_LAST_AUTHOR_TIME);
        if (!keepPhoneNum) {
            PreferenceUtil.removeData(PreferenceUtil.AK_MAIN_PHONENUM);
        }
    }
}
