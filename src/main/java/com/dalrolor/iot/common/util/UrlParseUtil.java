package com.dalrolor.iot.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a URL into its page (the part before '?') and its query parameters.
 */
public class UrlParseUtil {

    public static String UrlPage(String url) {
        if (url == null) {
            return null;
        }
        String[] parts = url.trim().split("[?]");
        return parts.length > 0 ? parts[0] : null;
    }

    /**
     * The query parameters by name; an empty map when the URL has none. Names are kept as given.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("[&]")) {
            String[] kv = pair.split("[=]", 2);
            if (kv.length == 2) {
                params.put(kv[0], kv[1]);
            } else if (kv[0].length() > 0) {
                params.put(kv[0], "");
            }
        }
        return params;
    }
}
