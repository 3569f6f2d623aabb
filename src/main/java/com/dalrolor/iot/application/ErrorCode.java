package com.dalrolor.iot.application;

import android.util.SparseArray;

/**
 * 本地错误码及提示 (简体, 繁体, 英文). The table is picked the way ServiceException picks it:
 * App.IsChinese() 0 simplified, 2 traditional, anything else English.
 */
public class ErrorCode {
    public static final SparseArray<String> MAP_ERROR_CODE = new SparseArray<String>();
    public static final SparseArray<String> MAP_ERROR_CODEFan = new SparseArray<String>();
    public static final SparseArray<String> MAP_ERROR_CODEEn = new SparseArray<String>();

    static {
        put(-10297301, "网络请求超时，请稍后重试", "網絡請求超時，請稍後重試", "The request timed out, please try again later");
        put(-10297302, "服务器异常，请稍后重试", "服務器異常，請稍後重試", "Server error, please try again later");
        put(-10297303, "请求失败，请稍后重试", "請求失敗，請稍後重試", "The request failed, please try again later");
        put(-10297304, "网络未连接，请检查网络设置", "網絡未連接，請檢查網絡設置", "No network connection, please check your settings");
        put(-10297305, "网络异常，请稍后重试", "網絡異常，請稍後重試", "Network error, please try again later");
        put(-10297306, "登录已取消", "登錄已取消", "Login cancelled");
        put(-10297010, "登录已失效，请重新登录", "登錄已失效，請重新登錄", "Your login has expired, please log in again");
        put(-10215046, "操作过于频繁，请稍后再试", "操作過於頻繁，請稍後再試", "Too many requests, please try again later");
    }

    private static void put(int code, String zh, String zhFan, String en) {
        MAP_ERROR_CODE.put(code, zh);
        MAP_ERROR_CODEFan.put(code, zhFan);
        MAP_ERROR_CODEEn.put(code, en);
    }

    public static String getErrorMsg(int code) {
        int language = App.IsChinese();
        if (language == 0) {
            return MAP_ERROR_CODE.get(code, "");
        } else if (language == 2) {
            return MAP_ERROR_CODEFan.get(code, "");
        }
        return MAP_ERROR_CODEEn.get(code, "");
    }
}
