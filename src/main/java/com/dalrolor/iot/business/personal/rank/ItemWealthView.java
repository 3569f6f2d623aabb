/*
 * Row view for the wealth ranking list. bind shows a Wealth entry's ranking with a trailing dot,
 * its nickname, and its soap value as plain text. It uses fields that ItemWealthView_ assigns
 * after inflating.
 */
package com.dalrolor.iot.business.personal.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.model.response.GetWealthListResponse;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemWealthView extends RelativeLayout implements Bindable<GetWealthListResponse.Wealth>{
    TextView tv_position;
    TextView tv_nickname;
    TextView tv_value;

    public ItemWealthView(Context context) {
        super(context);
    }

    public ItemWealthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(GetWealthListResponse.Wealth data) {
        tv_position.setText(data.ranking+".");
        tv_nickname.setText(data.nickName);
        tv_value.setText(String.valueOf(data.soap));
    }
}
