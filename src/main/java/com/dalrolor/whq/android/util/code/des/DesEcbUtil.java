package com.dalrolor.whq.android.util.code.des;

import com.dalrolor.whq.android.util.code.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密，ECB模式，PKCS5补齐
 *
 */
public class DesEcbUtil {

	private static final String CHARSET = "UTF-8";

	/**
	 * 用key的前8个字节（UTF-8）作DES密钥加密data的UTF-8字节，结果为Base64字符串
	 *
	 * @throws Exception key不足8个字节等情况
	 */
	public static String encryptDES(String data, String key) throws Exception {
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(key.getBytes(CHARSET)));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return Base64.encodeToString(cipher.doFinal(data.getBytes(CHARSET)));
	}
}
