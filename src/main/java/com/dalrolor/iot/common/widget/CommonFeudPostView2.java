/*
 * A bare LinearLayout that has only the two standard view constructors and adds no fields or
 * behaviour.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CommonFeudPostView2 extends LinearLayout{
    public CommonFeudPostView2(Context context) {
        super(context);
    }

    public CommonFeudPostView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
