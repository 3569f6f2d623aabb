package com.dalrolor.mcommon.util;

import android.content.Context;

/**
 * Finds a resource id at run time from its R name, e.g. "R.drawable.grade_3" or
 * "R.layout.sdo_chat_item", in the application's own package.
 */
public class ResourceHelper {

    /**
     * The id of "R.type.name", 0 when no such resource exists or the name is malformed.
     */
    public static int getId(Context context, String name) {
        if (context == null || name == null) {
            return 0;
        }
        String s = name.trim();
        if (s.startsWith("R.")) {
            s = s.substring(2);
        }
        int dot = s.indexOf('.');
        if (dot <= 0 || dot == s.length() - 1) {
            return 0;
        }
        String type = s.substring(0, dot);
        String entry = s.substring(dot + 1);
        return context.getResources().getIdentifier(entry, type, context.getPackageName());
    }
}
