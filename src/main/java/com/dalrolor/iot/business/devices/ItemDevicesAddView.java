/*
 * A list row bound to a DevicesAddCondition. A selected item gets a white background, a visible
 * arrow and blue text. An unselected item gets the background color, the arrow GONE so it takes no
 * space, and black text. The item's name is set in both cases.
 */
package com.dalrolor.iot.business.devices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.constant.DevicesAddCondition;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemDevicesAddView extends RelativeLayout implements Bindable<DevicesAddCondition> {
    public ItemDevicesAddView(Context context) {
        super(context);
    }

    public ItemDevicesAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both must be assigned before bind is called. ItemDevicesAddView_.onViewChanged does that
     * once the layout is inflated.
     */
    ImageView iv_arrow;
    TextView tv_value;

    @Override
    public void bind(DevicesAddCondition item) {
        if (item.isSelected()) {
            setBackgroundColor(getResources().getColor(R.color.white));
            iv_arrow.setVisibility(View.VISIBLE);
            tv_value.setTextColor(getResources().getColor(R.color.font_blue));
        } else {
            setBackgroundColor(getResources().getColor(R.color.background));
            iv_arrow.setVisibility(View.GONE);
            tv_value.setTextColor(getResources().getColor(R.color.font_black));
        }
        tv_value.setText(item.getName());
    }
}
