/*
 * Two-part bar showing support against opposition counts: bind writes both numbers and resizes the
 * two LinearLayout segments through their layout weights. The four view fields are filled by the
 * CustomPollProgressBar_ subclass after it inflates its layout, so bind must only be called after
 * that.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.mcommon.util.ScreenUtil;

import org.androidannotations.annotations.ViewById;

public class CustomPollProgressBar extends LinearLayout {

    @ViewById
    LinearLayout support_length;

    @ViewById
    TextView tv_support_count;

    @ViewById
    LinearLayout not_support_length;

    @ViewById
    TextView tv_not_support_count;

    public CustomPollProgressBar(Context context) {
        super(context);
    }

    public CustomPollProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(int supportCount, int notSupportCount) {
        tv_support_count.setText(String.valueOf(supportCount));
        tv_not_support_count.setText(String.valueOf(notSupportCount));

        LayoutParams supportParams = (LayoutParams) support_length.getLayoutParams();
        LayoutParams notSupportParams = (LayoutParams) not_support_length.getLayoutParams();
        // Both counts zero: the segments split the width evenly at weight 1 each.
        if (supportCount == 0 && notSupportCount == 0) {
            supportParams.width = 0;
            supportParams.weight = 1;
            notSupportParams.width = 0;
            notSupportParams.weight = 1;
        }else if (supportCount == 0 && notSupportCount != 0){
            supportParams.width = ScreenUtil.convertDipToPixel(getContext(), 20.0F);
            supportParams.weight = 0;
            notSupportParams.width = 0;
            notSupportParams.weight = 1;
        }else if (supportCount != 0 && notSupportCount == 0){
            supportParams.width = 0;
            supportParams.weight = 1;
            notSupportParams.width = ScreenUtil.convertDipToPixel(getContext(), 20.0F);
            notSupportParams.weight = 0;
        }else {
            supportParams.width = 0;
            supportParams.weight = supportCount;
            notSupportParams.width = 0;
            notSupportParams.weight = notSupportCount;
        }
    }

}
