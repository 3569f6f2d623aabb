/*
 * Encrypts and decrypts byte arrays with Triple DES in CBC mode with PKCS5 padding. The key is
 * built once in the constructor from a string, and the same fixed IV is used in both directions,
 * so data decrypts only with the same key string.
 */
package com.dalrolor.iotaccountkey.util.code;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DESede(三重DES)加解密工具类 <br/>
 * 可对字节数组进行加密解密
 */
public class Des3 {
	
    private AlgorithmParameterSpec iv = null; // 加密算法的参数接口，IvParameterSpec是它的一个实现
    private Key key = null;

    public Des3(String keyStr) {// 参数str是自定义的密钥

    	String initVec = "12345678";
    	byte[] type = initVec.getBytes();
		// DESedeKeySpec uses only the first 24 bytes of the key's UTF-8 encoding, so characters
		// past that make no difference.
		try {
	        //	DESedeKeySpec构造函数参数的字节长度必须>=24
			DESedeKeySpec spec = new DESedeKeySpec(keyStr.getBytes("utf-8"));
			// 8 bytes, the DESede block size, which CBC needs as its IV length.
			iv = new IvParameterSpec(type);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
			key = keyFactory.generateSecret(spec);
		} catch (Exception e) {
			// Any failure, including a null key string or one shorter than 24 bytes, is rethrown
			// as IllegalArgumentException.
			throw new IllegalArgumentException("无法初始化DESede密钥", e);
		}
    }

    /**
     * 加密字节数组
     * 
     * @param arrB
     *            需加密的字节数组
     * @return 加密后的字节数组
     * @throws Exception
     */
    public byte[] DESEncode(byte[] arrB) throws Exception {

		// A new Cipher is made per call, since a Cipher holds state between init and doFinal.
		// Padding grows the output to the next multiple of 8, so 10 bytes become 16 and 16 become
		// 24.
		Cipher encryptCipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key, iv);
		return encryptCipher.doFinal(arrB);
    }
    
    /**
     * 解密字节数组
     * 
     * @param arrB
     *            需解密的字节数组
     * @return 解密后的字节数组
     * @throws Exception
     */
    public byte[] DESDecode(byte[] arrB) throws Exception {
    	Cipher encryptCipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
    	encryptCipher.init(Cipher.DECRYPT_MODE, key, iv);
		// Input whose length is not a multiple of 8, or that fails the padding check (such as data
		// encrypted with another key), makes doFinal throw.
		return encryptCipher.doFinal(arrB);
    }

}
