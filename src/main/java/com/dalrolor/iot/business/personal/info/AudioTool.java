/*
 * Wraps a voice-usage code and its label as an entry for a list dialog, with no right arrow. It
 * also maps the codes 0 to 3 to localized strings.
 */
package com.dalrolor.iot.business.personal.info;

import android.content.Context;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.ListDialogItem;

public class AudioTool extends ListDialogItem.AbstractItem {
    public static final int NO_LIMIT = 0;
    public static final int NOT_LOGIN = 1;
    public static final int TALK = 2;
    public static final int UNDER_COMMAND = 3;
    public int id;
    public String value;

    public AudioTool(int id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Nested ternaries map 0 to no_limit, 1 to no_login, 2 to can_talk and 3 to under_command. Any
     * other code gives "", which callers treat as no label.
     */
    public static String convert(Context context, int i) {
        return i != 0 ? i != 1 ? i != 2 ? i != 3 ? "" : context.getString(R.string.under_command) : context.getString(R.string.can_talk) : context.getString(R.string.no_login) : context.getString(R.string.no_limit);
    }

    @Override
    public boolean showRightArrow() {
        return false;
    }

    @Override
    public String showText() {
        return this.value;
    }
}
