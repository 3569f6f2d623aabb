/*
 * Row view for one EditPostType choice: bind paints a selected item with a white background, a
 * visible arrow and blue text, and an unselected one with the background colour, the arrow gone
 * and black text, then shows the item's name either way. iv_arrow and tv_value are assigned by the
 * ItemEditPostTypeView_ subclass after inflation, so bind only works on an instance created
 * through that subclass.
 */
package com.dalrolor.iot.business.home.ask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.constant.EditPostType;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemEditPostTypeView extends RelativeLayout implements Bindable<EditPostType> {
    // Bound by the generated subclass ItemEditPostTypeView_
    ImageView iv_arrow;
    TextView tv_value;

    public ItemEditPostTypeView(Context context) {
        super(context);
    }

    public ItemEditPostTypeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void bind(EditPostType item) {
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
