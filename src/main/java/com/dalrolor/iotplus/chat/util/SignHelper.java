package com.dalrolor.iotplus.chat.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 签名算法工具
 *
 */
public final class SignHelper {

   public static final String ALGORITHM__MD5 = "MD5";
   public static final String ALGORITHM__SHA = "SHA";

   /**
    * 默认字符集 UTF-8
    */
   private static final String DEFAULT_CHARSET = "UTF-8";

   /**
    * 构造工具类
    */
   private SignHelper() {
   }

   /**
    * 签名
    *
    * @param algorithm 签名的摘要算法
    * @param bytes     签名的字节数据
    */
   public static byte[] sign(String algorithm, byte[] bytes) {
       if (bytes != null) {
           try {
               MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
               return messageDigest.digest(bytes);
           } catch (Exception ex) {
               ex.printStackTrace();
           }
       }
       return null;
   }

   /**
    * 16进制签名数据
    *
    * @param algorithm 签名的摘要算法
    * @param bytes     签名的字节数据
    * @return 签名后的16进制数据
    */
   public static String signString(String algorithm, byte[] bytes) {
       // Requires non-null bytes and a known algorithm. Otherwise sign returns null and
       // toHexString then throws NullPointerException.
       byte[] b = sign(algorithm, bytes);
       return ByteHelper.toHexString(b);
   }

   /**
    * 签名
    *
    * @param algorithm 签名的摘要算法
    * @param string    签名的字符串
    */
   public static String signString(String algorithm, String string) {
       return signString(algorithm, string, DEFAULT_CHARSET);
   }

   /**
    * 签名
    *
    * @param algorithm 签名的摘要算法
    * @param string    签名的字符串
    * @param charset   字符集
    */
   public static String signString(String algorithm, String string, String charset) {
       // A null string returns null before any digest is taken, so md5(null) and sha(null) give
       // null.
       if (string != null) {
           try {
               return signString(algorithm, string.getBytes(charset));
           } catch (UnsupportedEncodingException ex) {
               ex.printStackTrace();
           }
       }
       return null;
   }

   /**
    * 默认 MD5 签名
    *
    * @param word 签名的字符串
    */
   public static String md5(String word) {
       // Gives 32 lowercase hex characters.
       return signString(ALGORITHM__MD5, word);
   }

   /**
    * 默认 SHA 签名
    *
    * @param word 签名的字符串
    */
   public static String sha(String word) {
       // "SHA" is the JCA name for SHA-1 and gives 40 lowercase hex characters.
       return signString(ALGORITHM__SHA, word);
   }
}
