/*
 * Stand-in for the Weex SDK (not served here): JSON text of an object, through fastjson.
 */
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

public class WXJsonUtils {
    public static String fromObjectToJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
