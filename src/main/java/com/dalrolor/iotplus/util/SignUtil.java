/*
 * Computes a signature string from the given values and Config.RANDOM_KEY, hashed with
 * MD5Util.md5.
 */
package com.dalrolor.iotplus.util;

import com.dalrolor.iotplus.config.Config;

public class SignUtil {
    public static String sign(String... values) {
        StringBuffer sb = new StringBuffer();
        for (String tmp : values) {
            sb.append(tmp);
        }
        String str = sb.toString() + Config.RANDOM_KEY;
        // The whole string, key included, is lowercased before hashing, and the hash is then
        // uppercased.
        String sign = MD5Util.md5(str.toLowerCase());
        return sign.toUpperCase();
    }
}
