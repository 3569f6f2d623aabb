/*
 * Displays one ranking row: bind writes the rank with a trailing dot, the nickname and the ranked
 * value, and shows the badge only for users marked expert for the game. Its view fields are filled
 * by ItemGodView_ after inflation, so bind must run after that.
 */
package com.dalrolor.iot.business.personal.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iotaccountkey.business.model.gask.RankInfo;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemGodView extends RelativeLayout implements Bindable<RankInfo> {

    TextView tv_position;

    TextView tv_nickname;

    TextView tv_value;

    ImageView iv_user_type;

    public ItemGodView(Context context) {
        super(context);
    }

    public ItemGodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(RankInfo data) {
        // A rank of 3 is shown as "3.".
        tv_position.setText(data.getRank() + ".");
        tv_nickname.setText(data.getNickname());
        tv_value.setText(String.valueOf(data.getRankValue()));
        if (data.isExpertByGame()) {
            iv_user_type.setVisibility(View.VISIBLE);
        } else {
            iv_user_type.setVisibility(View.GONE);
        }
    }
}
