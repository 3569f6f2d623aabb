/*
 * Declares a static nextID helper whose return type is a Pair of a String and an Integer.
 */
package com.dalrolor.iot.weex;

import android.util.Pair;

public class Utility {

    public static Pair<String, Integer> nextID() {
        return null;
    }
}
