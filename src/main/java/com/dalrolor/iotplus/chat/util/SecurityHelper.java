package com.dalrolor.iotplus.chat.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密算法工具
 *
 */
public final class SecurityHelper {

    /**
     * NO_WRAP yields one line with no line breaks. Keys and data must be encoded the same way to
     * decode.
     */
    public static final int BASE64_FLAG = Base64.NO_WRAP;

    public static final String ALGORITHM__RSA = "RSA";
    public static final int KEY_SIZE__RSA = 1024;
    public static final String ALGORITHM__AES = "AES";
    public static final int KEY_SIZE__AES = 128;
    public static final String ALGORITHM__DES = "DES";
    public static final int KEY_SIZE__DES = 56;

    public static final String TRANSFORMATION__RSA_ECB_PKCS1Padding = "RSA/ECB/PKCS1Padding";
    public static final String TRANSFORMATION__AES_CBC_PKCS5Padding = "AES/CBC/PKCS5Padding";
    public static final String TRANSFORMATION__DES = "DES";

    /**
     * 默认字符集 UTF-8
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 构造工具类
     */
    private SecurityHelper() {
    }

    /**
     * 加密
     *
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密密钥
     * @param iv             初始化向量 (可为空)
     * @param bytes          加密的字节数据
     */
    public static byte[] encrypt(String transformation, Key key, byte[] iv, byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // With a CBC transformation, decryption needs the same iv that was used for
            // encryption. Without an iv, init in decrypt mode fails and null is returned.
            if (iv != null) {
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            }
            // Any failure (bad key, wrong padding, unknown transformation) returns null instead of
            // throwing, so callers must check for null.
            return cipher.doFinal(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     *
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密密钥
     * @param iv             初始化向量 (可为空)
     * @param bytes          解密的字节数据
     */
    public static byte[] decrypt(String transformation, Key key, byte[] iv, byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            if (iv != null) {
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key);
            }
            return cipher.doFinal(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 加密
     *
     * @param algorithm      加密或解密指定密钥的算法名称 (开头大写)
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密密钥
     * @param iv             初始化向量 (可为空)
     * @param bytes          加密的字节数据
     */
    public static byte[] encrypt(String algorithm, String transformation, byte[] key, byte[] iv, byte[] bytes) {
        try {
            Key secretKey;
            // For RSA, encryption needs an X.509-encoded public key and decryption a
            // PKCS#8-encoded private key.
            if (ALGORITHM__RSA.equalsIgnoreCase(algorithm)) {
                // 构建密钥规范,无需指定算法
                X509EncodedKeySpec spec = new X509EncodedKeySpec(key);
                // 取公钥对象
                KeyFactory factory = KeyFactory.getInstance(algorithm);
                secretKey = factory.generatePublic(spec);
                return encrypt(transformation, secretKey, iv, bytes);
            } else if (ALGORITHM__DES.equalsIgnoreCase(algorithm)) {
                // 生成DES密钥是需要用DESKeySpec为其加密解密提供密匙规范 生成一个DES密钥。
                DESKeySpec spec = new DESKeySpec(key);
                SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
                secretKey = factory.generateSecret(spec);
                return encrypt(transformation, secretKey, iv, bytes);
            } else {
                // 还原密钥
                secretKey = new SecretKeySpec(key, algorithm);
            }
            return encrypt(transformation, secretKey, iv, bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     *
     * @param algorithm      加密或解密指定密钥的算法名称 (开头大写)
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密密钥
     * @param iv             初始化向量 (可为空)
     * @param bytes          解密的字节数据
     */
    public static byte[] decrypt(String algorithm, String transformation, byte[] key, byte[] iv, byte[] bytes) {
        try {
            Key secretKey;
            if (ALGORITHM__RSA.equalsIgnoreCase(algorithm)) {
                // 构建密钥规范,无需指定算法
                PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(key);
                // 取私钥匙对象
                KeyFactory factory = KeyFactory.getInstance(algorithm);
                secretKey = factory.generatePrivate(spec);
                return decrypt(transformation, secretKey, iv, bytes);
            } else if (ALGORITHM__DES.equalsIgnoreCase(algorithm)) {
                // 生成DES密钥是需要用DESKeySpec为其加密解密提供密匙规范 生成一个DES密钥。
                DESKeySpec spec = new DESKeySpec(key);
                SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
                secretKey = factory.generateSecret(spec);
                return decrypt(transformation, secretKey, iv, bytes);
            } else {
                // 还原密钥
                secretKey = new SecretKeySpec(key, algorithm);
            }
            return decrypt(transformation, secretKey, iv, bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 加密后 Base64 数据
     *
     * @param algorithm      加密或解密指定密钥的算法名称 (开头大写)
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密 Base64 密钥
     * @param iv             初始化向量 (可为空)
     * @param data           加密的数据
     */
    public static String encryptBase64(String algorithm, String transformation, String key, String iv, String data) {
        return encryptBase64(algorithm, transformation, key, iv, data, DEFAULT_CHARSET);
    }

    /**
     * 加密后 Base64 数据
     *
     * @param algorithm      加密或解密指定密钥的算法名称 (开头大写)
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密 Base64 密钥
     * @param iv             初始化向量 (可为空)
     * @param data           加密的数据
     * @param charset        字符集
     */
    public static String encryptBase64(String algorithm, String transformation, String key, String iv, String data, String charset) {
        try {
            byte[] encryptedByte;
            if (iv != null) {
                // The iv is always taken as UTF-8 bytes, whatever charset says, so AES needs a
                // 16-character ASCII iv. The charset applies to data only.
                encryptedByte = encrypt(algorithm, transformation, Base64.decode(key, BASE64_FLAG), iv.getBytes(DEFAULT_CHARSET), data.getBytes(charset));
            } else {
                encryptedByte = encrypt(algorithm, transformation, Base64.decode(key, BASE64_FLAG), null, data.getBytes(charset));
            }
            // A null from encrypt makes encodeToString throw, and that is caught here, so every
            // failure ends as null.
            return Base64.encodeToString(encryptedByte, BASE64_FLAG);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 解密后 Base64 数据
     *
     * @param algorithm      加密或解密指定密钥的算法名称 (开头大写)
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密 Base64 密钥
     * @param iv             初始化向量 (可为空)
     * @param data           加密的 Base64 数据
     */
    public static String decryptBase64(String algorithm, String transformation, String key, String iv, String data) {
        return decryptBase64(algorithm, transformation, key, iv, data, DEFAULT_CHARSET);
    }

    /**
     * 解密后 Base64 数据
     *
     * @param algorithm      加密或解密指定密钥的算法名称 (开头大写)
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密 Base64 密钥
     * @param iv             初始化向量 (可为空)
     * @param data           加密的 Base64 数据
     * @param charset        字符集
     */
    public static String decryptBase64(String algorithm, String transformation, String key, String iv, String data, String charset) {
        try {
            byte[] decryptedByte;
            if (iv != null) {
                decryptedByte = decrypt(algorithm, transformation, Base64.decode(key, BASE64_FLAG), iv.getBytes(DEFAULT_CHARSET), Base64.decode(data, BASE64_FLAG));
            } else {
                decryptedByte = decrypt(algorithm, transformation, Base64.decode(key, BASE64_FLAG), null, Base64.decode(data, BASE64_FLAG));
            }
            // A null from decrypt makes the String constructor throw. This is caught, so the
            // result is null.
            return new String(decryptedByte, charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 加密后 16 进制数据
     *
     * @param algorithm      加密或解密指定密钥的算法名称 (开头大写)
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密 16 进制密钥
     * @param iv             初始化向量 (可为空)
     * @param data           加密的数据
     */
    public static String encryptHex(String algorithm, String transformation, String key, String iv, String data) {
        return encryptHex(algorithm, transformation, key, iv, data, DEFAULT_CHARSET);
    }

    /**
     * 加密后 16 进制数据
     *
     * @param algorithm      加密或解密指定密钥的算法名称 (开头大写)
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密 16 进制密钥
     * @param iv             初始化向量 (可为空)
     * @param data           加密的数据
     * @param charset        字符集
     */
    public static String encryptHex(String algorithm, String transformation, String key, String iv, String data, String charset) {
        try {
            byte[] encryptedByte;
            if (iv != null) {
                // The key is parsed two hex characters per byte by ByteHelper.toBytes(String).
                encryptedByte = encrypt(algorithm, transformation, ByteHelper.toBytes(key), iv.getBytes(DEFAULT_CHARSET), data.getBytes(charset));
            } else {
                encryptedByte = encrypt(algorithm, transformation, ByteHelper.toBytes(key), null, data.getBytes(charset));
            }
            // Output is lowercase hex. A null from encrypt makes toHexString throw, which is
            // caught and returns null.
            return ByteHelper.toHexString(encryptedByte);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 解密后 16 进制数据
     *
     * @param algorithm      加密或解密指定密钥的算法名称 (开头大写)
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密 16 进制密钥
     * @param iv             初始化向量 (可为空)
     * @param data           加密的 16 进制数据
     */
    public static String decryptHex(String algorithm, String transformation, String key, String iv, String data) {
        return decryptHex(algorithm, transformation, key, iv, data, DEFAULT_CHARSET);
    }

    /**
     * 解密后 16 进制数据
     *
     * @param algorithm      加密或解密指定密钥的算法名称 (开头大写)
     * @param transformation 加密或解密算法的名称 (开头大写)
     * @param key            加密或解密 16 进制密钥
     * @param iv             初始化向量 (可为空)
     * @param data           加密的 16 进制数据
     * @param charset        字符集
     */
    public static String decryptHex(String algorithm, String transformation, String key, String iv, String data, String charset) {
        try {
            byte[] decryptedByte;
            if (iv != null) {
                decryptedByte = decrypt(algorithm, transformation, ByteHelper.toBytes(key), iv.getBytes(DEFAULT_CHARSET), ByteHelper.toBytes(data));
            } else {
                decryptedByte = decrypt(algorithm, transformation, ByteHelper.toBytes(key), null, ByteHelper.toBytes(data));
            }
            return new String(decryptedByte, charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * RSA 加密
     *
     * @param key  加密 Base64 密钥
     * @param data 加密的数据
     */
    public static String encryptRsaBase64(String key, String data) {
        // With a KEY_SIZE__RSA key (128 bytes), PKCS#1 padding takes 11 bytes, so at most 117
        // bytes of UTF-8 data fit. Longer data makes doFinal fail and the method returns null.
        return encryptBase64(ALGORITHM__RSA, TRANSFORMATION__RSA_ECB_PKCS1Padding, key, null, data, DEFAULT_CHARSET);
    }

    /**
     * RSA 解密
     *
     * @param key  解密 Base64 密钥
     * @param data 解密的 Base64 数据
     */
    public static String decryptRsaBase64(String key, String data) {
        // The key must be a Base64 PKCS#8 private key matching the public key used in
        // encryptRsaBase64.
        return decryptBase64(ALGORITHM__RSA, TRANSFORMATION__RSA_ECB_PKCS1Padding, key, null, data, DEFAULT_CHARSET);
    }

    /**
     * AES 加密
     *
     * @param key  加密 Base64 密钥
     * @param iv   初始化向量
     * @param data 加密的数据
     */
    public static String encryptAesBase64(String key, String iv, String data) {
        // The key must decode to 16, 24 or 32 bytes, and iv must give exactly 16 UTF-8 bytes.
        return encryptBase64(ALGORITHM__AES, TRANSFORMATION__AES_CBC_PKCS5Padding, key, iv, data, DEFAULT_CHARSET);
    }

    /**
     * AES 解密
     *
     * @param key  解密 Base64 密钥
     * @param iv   初始化向量
     * @param data 解密的 Base64 数据
     */
    public static String decryptAesBase64(String key, String iv, String data) {
        return decryptBase64(ALGORITHM__AES, TRANSFORMATION__AES_CBC_PKCS5Padding, key, iv, data, DEFAULT_CHARSET);
    }

    /**
     * 生成一个密钥对
     *
     * @param algorithm 加密或解密指定密钥的算法名称 (开头大写)
     * @param keysize   算法位数
     * @return 密钥对
     */
    public static KeyPair generateKeyPair(String algorithm, int keysize) {
        try {
            // 获取密钥对生成器
            KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
            // 初始化密钥对生成器,secrand 为使用指定的随机源初始化密钥对生成器,
            // KeySize : 指定密钥的大小。
            generator.initialize(keysize, new SecureRandom());
            return generator.generateKeyPair();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 生成RSA公钥
     */
    public static RSAPublicKey generateRSAPublicKey(KeyPair keyPair) {
        // Throws ClassCastException, which is not caught, if the pair is not RSA.
        return (RSAPublicKey) keyPair.getPublic();
    }

    /**
     * 生成RSA私钥
     */
    public static RSAPrivateKey generateRSAPrivateKey(KeyPair keyPair) {
        return (RSAPrivateKey) keyPair.getPrivate();
    }

    /**
     * 生成RSA公钥
     */
    public static RSAPublicKey generateRSAPublicKey(byte[] modulus, byte[] exponent) {
        try {
            // 构建密钥工厂对象,指定算法
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // 生成公钥对象
            return (RSAPublicKey) keyFactory.generatePublic(new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent)));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 生成RSA私钥
     */
    public static RSAPrivateKey generateRSAPrivateKey(byte[] modulus, byte[] exponent) {
        try {
            // 构建密钥工厂对象,指定算法
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Same sign rule as above for the modulus and the private exponent.
            return (RSAPrivateKey) keyFactory.generatePrivate(new RSAPrivateKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent)));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 生成一个密钥
     *
     * @param algorithm 加密或解密指定密钥的算法名称 (开头大写)
     * @param keysize   算法位数
     * @return 密钥
     */
    public static SecretKey generateSecretKey(String algorithm, int keysize) {
        try {
            KeyGenerator generator = KeyGenerator.getInstance(algorithm);
            // For DES, keysize is KEY_SIZE__DES (56). Returns null on any failure.
            generator.init(keysize, new SecureRandom());
            return generator.generateKey();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
