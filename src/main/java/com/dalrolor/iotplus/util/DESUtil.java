package com.dalrolor.iotplus.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES of request bodies and reply data under the session key (Config.RANDOM_KEY, 24
 * characters): DESede/ECB/PKCS5Padding over UTF-8, Base64 without line breaks.
 */
public class DESUtil {

	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	private static Cipher cipher(int mode, String key) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
		return cipher;
	}

	public static String des3encrypt(String plain, String key) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String des3decrypt(String data, String key) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(out, "UTF-8");
	}
}
