package com.dalrolor.iotaccountkey.business.login;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.dalrolor.iotaccountkey.business.AkCommonUtils;
import com.dalrolor.iotaccountkey.business.constants.ConfigConstants;
import com.dalrolor.whq.android.util.DeviceUtil;
import com.dalrolor.whq.android.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tickets for the account-key ("yaoshi") services. A ticket names the service it is for and
 * the time, and is signed with the key the login handed out (the static key before any login),
 * so the server can tell which device and service it comes from and how old it is.
 */
public class AkTokenGenerater {
    private static final String TAG = AkTokenGenerater.class.getSimpleName();

    /** "tokenType.time.deviceId.signature", time in ms on the server's clock. */
    public String getToken(Context context, int tokenType) {
        String key = LoginManageUtil.getLoginEncryptKey();
        if (StringUtil.isBlank(key)) {
            key = ConfigConstants.AK_MAIN_STATIC_KEY;
        }
        String deviceId = DeviceUtil.getImei(context);
        if (StringUtil.isBlank(deviceId)) {
            deviceId = "0";
        }
        String body = tokenType + "." + AkCommonUtils.getCurrentRealTime() + "." + deviceId;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] sign = mac.doFinal(body.getBytes(StandardCharsets.UTF_8));
            return body + "." + Base64.encodeToString(sign, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception e) {
            Log.e(TAG, "sign token error: ", e);
            return "";
        }
    }

    /**
     * AES-GCM with a key drawn from the static key and a random 12-byte IV, Base64 text of the IV
     * followed by the ciphertext; "" when it cannot.
     */
    public static String encryptByStaticKey(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(ConfigConstants.AK_MAIN_STATIC_KEY.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"), new GCMParameterSpec(128, iv));
            byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encrypt error: ", e);
            return "";
        }
    }
}
