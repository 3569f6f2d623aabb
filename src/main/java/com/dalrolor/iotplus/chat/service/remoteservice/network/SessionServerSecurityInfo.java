/*
 * Holds the static key material for the session handshake: an RSA key and version saved in the "r"
 * preferences with built-in defaults, a temporary 16-character AES key, and the server key
 * decrypted with it. initTempAes must run before decryptAndSaveServerKey, which decrypts with the
 * AES key it made. decode returns null until a server key has been set.
 */
package com.dalrolor.iotplus.chat.service.remoteservice.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dalrolor.iotplus.chat.util.SecurityHelper;

import java.util.UUID;

public class SessionServerSecurityInfo {

    public static final String TAG = "GCHAT";
    private static String mDefaultRsaKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD3py3+sbM+0w5/ftw41cnnHSJPDxp/BevtHO3mH309MDvGZHxkM2NcvN/nvL0wD04vDEG2LmC8tFticbissdTTLzOXWIZY36AvttfT0DuyTHbvJpPQ2DoipETHIVBFPophDl0IXAV9si6zCo/CRxC2LnqOErhCvxpjhp7dSRYbHwIDAQAB";
    private static String mDefaultRsaVer = "1.0.1";

    private static String mAesKey = "YOUR_AES_KEY_16B";                     // 初始洗盐一次性生成的 AES key

    private static String mServerKey;

    public static void saveRsaKey(Context context, String key, String ver){
        SharedPreferences sp = context.getSharedPreferences("r", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_k", key);
        editor.putString("_v", ver);
        editor.commit();
    }

    public static String getRsaKey(Context context){
        SharedPreferences sp = context.getSharedPreferences("r", Context.MODE_PRIVATE);
        return sp.getString("_k", mDefaultRsaKey);
    }

    public static String getRsaVer(Context context){
        SharedPreferences sp = context.getSharedPreferences("r", Context.MODE_PRIVATE);
        return sp.getString("_v", mDefaultRsaVer);
    }

    public static String initTempAes(Context context){
        // A new handshake starts without a session key, so only its own answer can set one.
        mServerKey = null;
        // Removing the dashes from a random UUID leaves 32 hex characters; keeping the first 16
        // gives 16 bytes, an AES-128 key.
        mAesKey = UUID.randomUUID().toString();
        mAesKey = mAesKey.replaceAll("-", "");
        mAesKey = mAesKey.substring(0, 16);
        return mAesKey;
    }

    public static String getServerKey() {
        return mServerKey;
    }

    public static boolean decryptAndSaveServerKey(Context context, byte[] data){
        try{
            byte[] buff = SecurityHelper.decrypt("AES", "AES/CBC/PKCS5Padding",
                    mAesKey.getBytes("utf-8"), "0000000000000000".getBytes("utf-8"), data);
            mServerKey = new String(buff, "utf-8");
        }catch (Exception ex){
            Log.e(TAG, "parse server key error", ex);
            mServerKey = null;
        }
        // The decrypted text must be longer than 16 characters, and only its first 16 are kept;
        // any failure leaves mServerKey null.
        if(mServerKey == null || mServerKey.length() <= 16){
            Log.e(TAG, "decrypt server key length error");
            mServerKey = null;
            return false;
        }else{
            mServerKey = mServerKey.substring(0, 16);
            Log.i(TAG, "decrypt server key succ");
            return true;
        }
    }

    public static byte[] decode(byte[] data){
        // Null whenever no server key is set, either before a handshake or after a failed one.
        if(TextUtils.isEmpty(mServerKey)){
            return null;
        }
        return SecurityHelper.decrypt("AES", "AES/CBC/PKCS5Padding", mServerKey.getBytes(), "0000000000000000".getBytes(), data);
    }

}
