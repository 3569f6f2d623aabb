package com.dalrolor.whq.android.util.code.des;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesEcbUtilTest {

    private static String decrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)),
                StandardCharsets.UTF_8);
    }

    @Test
    public void encryptedPhoneDecryptsWithTheSameKey() throws Exception {
        String phone = "13800138000";
        String encrypted = DesEcbUtil.encryptDES(phone, "CHANGEME");

        assertNotEquals(phone, encrypted);
        // 11 bytes pad to two 8-byte blocks: 16 bytes, 24 Base64 characters
        assertEquals(24, encrypted.length());
        assertEquals(phone, decrypt(encrypted, "CHANGEME"));
    }
}
