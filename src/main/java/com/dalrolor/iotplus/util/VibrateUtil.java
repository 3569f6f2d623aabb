/*
 * Vibrates the device through the system Vibrator service. Vibration is gated by an on/off
 * preference stored in the default SharedPreferences under "isNeedVibrate" and mirrored in a
 * static field.
 */
package com.dalrolor.iotplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class VibrateUtil {

    /**
     * Cache of the preference; it is refreshed on every getIsNeedVibrate call, so both Vibrate
     * overloads read the stored value.
     */
    public static boolean isNeedVibrate = true;

    /**
     * @Title: Vibrate
     * @Description: 简单震动func
     * @param myact
     * @param milliseconds
     * @return void
     */
    public static void Vibrate(Context myact, long milliseconds) {
        if (getIsNeedVibrate(myact)) {
            Vibrator vib = (Vibrator) myact.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(milliseconds);
        }
    }

    // @Title: Vibrate
    // @Description: 按照指定的模式去震动
    // @param myact
    // @param pattern
    // 震动模式，是一个数组
    // @param isRepeat
    // 是否反复震动，如果是true，反复震动，如果是false，只震动一次
    // @return void

    public static void Vibrate(Context myact, long[] pattern, boolean isRepeat) {
        if (getIsNeedVibrate(myact)) {
            Vibrator vib = (Vibrator) myact.getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat index 1 loops the pattern from its second element; -1 plays it once.
            vib.vibrate(pattern, isRepeat ? 1 : -1);
        }
    }

    /**
     * 设置是否需要震动
     *
     * @param myact
     * @param IsNeedVibrateMsg
     * @return void
     */
    public static void setIsNeedVibrate(Context myact, boolean IsNeedVibrateMsg) {
        isNeedVibrate = IsNeedVibrateMsg;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(myact).edit();
        editor.putBoolean("isNeedVibrate", isNeedVibrate);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public static boolean getIsNeedVibrate(Context myact) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myact);
        // Defaults to true when the preference was never set.
        isNeedVibrate = preferences.getBoolean("isNeedVibrate", true);

        return isNeedVibrate;
    }

}
