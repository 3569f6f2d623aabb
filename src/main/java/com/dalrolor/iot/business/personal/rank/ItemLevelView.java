/*
 * Row view for the level ranking list. bind writes a Level's ranking with a trailing dot, its
 * nickname, and a level label into three TextViews. ItemLevelView_ assigns those views after
 * inflating, and that must happen before bind is called.
 */
package com.dalrolor.iot.business.personal.rank;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.model.response.GetLevelListResponse;
import com.dalrolor.mcommon.util.ScreenUtil;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemLevelView extends RelativeLayout implements Bindable<GetLevelListResponse.Level> {
    /**
     * Assigned in ItemLevelView_.onViewChanged. It is null until the row layout has been inflated.
     */
    TextView tv_position;
    TextView tv_nickname;
    TextView tv_value;

    public ItemLevelView(Context context) {
        super(context);
    }

    public ItemLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(GetLevelListResponse.Level data) {
        tv_position.setText(data.ranking+".");
        tv_nickname.setText(data.nickName);
        String levelStr = "Lv" + data.level;
        SpannableStringBuilder spb = new SpannableStringBuilder(levelStr + "(" + data.experience + ")");
        // Both spans start at the end of the "Lv" label and run to the end, so only the
        // parenthesized experience part is greyed and sized 12dp. For example, level 3 with
        // experience 120 gives "Lv3(120)", and only "(120)" is styled.
        spb.setSpan(new ForegroundColorSpan(Color.parseColor("#B2B2B2")), levelStr.length(), spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new AbsoluteSizeSpan(ScreenUtil.convertDipToPixel(getContext(), 12.0F)), levelStr.length(), spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_value.setText(spb);
    }
}
