/*
 * Formats a count as text, shortening large values to one truncated decimal digit followed by a
 * unit character.
 */
package com.dalrolor.iot.common.util;

public class CountHelper {

    public static String count2See(int count) {
        String showText;
        if (count > 100000000) {
            int y = count / 100000000;
            int xy = count - y * 100000000;
            int x = xy / 10000000;
            showText = y+"."+x+"亿";
        } else if (count > 10000) {
            int y = count / 10000;
            int xy = count - y * 10000;
            int x = xy / 1000;
            showText = y+"."+x+"万";
        } else {
            showText = ""+count;
        }
        return showText;
    }

}
