package com.dalrolor.iot.common.util;

/**
 * Text helpers.
 */
public class TextUtil {

    /**
     * Half-width to full-width: a space becomes the ideographic space, and the other printable
     * ASCII characters their full-width forms (offset 65248); others stay.
     */
    public static String toSBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > ' ' && c[i] < '\u007f') {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}
