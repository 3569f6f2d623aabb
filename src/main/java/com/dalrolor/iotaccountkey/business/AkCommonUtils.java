/*
 * Static helpers that read app state through AkApplication: the debug flag, a prefixed version
 * name, the network type, the external storage state and toasts. It also keeps a persisted
 * sequence counter and a clock offset in PreferenceUtil's settings file. Because those helpers
 * share stored entries with PreferenceUtil, its key constants must stay stable for saved values to
 * be read back.
 */
package com.dalrolor.iotaccountkey.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dalrolor.iotaccountkey.AkApplication;
import com.dalrolor.iotaccountkey.business.constants.ConfigConstants;
import com.dalrolor.whq.android.util.AppUtil;

public class AkCommonUtils  {
    private static final String TAG = "AkCommonUtils";




    public static boolean isDebug(){
        return AkApplication.isDebug;
    }



    /**
     * Prefixes "a." to the app's version name, so a version of "1.2.0" yields "a.1.2.0".
     */
    public static String getVersionName() {

        String version = "a."
                + AppUtil.getVersionName(AkApplication.getApplication());

        return version;

    }


    /**
     * Advances the stored sequence counter, saves it, and returns the new value. When no value is
     * stored yet, it starts from SEQ_MIN, so the first call returns SEQ_MIN + 1. A stored value
     * at or above SEQ_MAX wraps back to SEQ_MIN.
     */
    public static int getNewSeq(){

        final int minValue = ConfigConstants.SEQ_MIN;
        final int maxValue = ConfigConstants.SEQ_MAX;

        int value = PreferenceUtil.getIntValue(PreferenceUtil.AK_MAIN_SEQ_INDEX, minValue, AkApplication.getApplication());

        // Example: a stored SEQ_MAX - 1 returns SEQ_MAX, and the next call finds SEQ_MAX and
        // returns SEQ_MIN, so SEQ_MIN itself comes back only after a wrap.
        if(value >= maxValue){
            value = minValue;
        }else{
            value ++;
        }

        // The new value is written before returning so the next caller continues from it, also
        // across app restarts.
        PreferenceUtil.setIntValue(PreferenceUtil.AK_MAIN_SEQ_INDEX, value,  AkApplication.getApplication());

        return value;
    }





    /**
     * Returns the type name of the first network reported as CONNECTED. It returns null when none
     * is connected, when the service is missing, or when the lookup throws.
     */
    public static String getNetworkStatus(){
        try{
            ConnectivityManager manager = (ConnectivityManager)AkApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            if(manager != null){
                NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
                if(networkInfos != null){
                    for ( int i = 0; i < networkInfos.length; i ++){
                        if(networkInfos[i].getState() == NetworkInfo.State.CONNECTED){
                            return networkInfos[i].getTypeName();
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, " get network status exception: ", e);
        }

        return null;

    }

    public static void setAkpUpdateTime(){
        PreferenceUtil.setLongValue(PreferenceUtil.AK_MAIN_UPDATE_TIME, System.currentTimeMillis(), AkApplication.getApplication());
    }

    public static void setDistanceTime(long time){
        PreferenceUtil.setLongValue(PreferenceUtil.AK_TIME_DISTANCE, time, AkApplication.getApplication());
    }

    public static long getDistanceTime(){
        return PreferenceUtil.getlongValue(PreferenceUtil.AK_TIME_DISTANCE, 0l, AkApplication.getApplication());
    }

    /**
     * Subtracts the stored offset from the device clock. With no offset saved the default is 0 and
     * local time comes back unchanged, while an offset of 5000 turns 1,000,000 into 995,000.
     */
    public static long getCurrentRealTime(){
        return (System.currentTimeMillis() - getDistanceTime());
    }


    /**
     * A read-only mount reports a different state and so yields false.
     */
    public static boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;

    }


    public static void tipDescription(Context context,String description){
        Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
    }
}
