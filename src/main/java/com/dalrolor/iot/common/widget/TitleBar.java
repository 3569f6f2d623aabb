package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrolor.mcommon.xwidget.McTitleBar;

/**
 * The app's title bar is mcommon's: this name is kept for the screens and layouts that use it.
 */
public class TitleBar extends McTitleBar {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
