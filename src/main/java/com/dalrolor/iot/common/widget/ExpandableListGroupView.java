/*
 * Group header row for an expandable list: bind copies the item's title and value into two text
 * views and picks the arrow image from the expanded flag. The three view fields must already be
 * set from the layout before bind is called.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.util.SimpleExpandableListAdapter;

import org.androidannotations.annotations.ViewById;

public class ExpandableListGroupView extends RelativeLayout implements SimpleExpandableListAdapter.Bindable<ExpandableListGroupView.Item> {
    @ViewById
    TextView title;

    @ViewById
    TextView value;

    @ViewById
    ImageView iv_arrow;

    public ExpandableListGroupView(Context context) {
        super(context);
    }

    @Override
    public void bind(Item data, boolean isExpanded) {
        title.setText(data.getListGroupViewTitle());
        value.setText(data.getListGroupViewValue());

        // The arrow is set on every bind, so a reused row never keeps the previous group's
        // direction.
        if (isExpanded) {
            iv_arrow.setImageResource(R.drawable.icon_listup);
        } else {
            iv_arrow.setImageResource(R.drawable.icon_listdown);
        }
    }


    public interface Item {
        public String getListGroupViewTitle();

        public String getListGroupViewValue();
    }
}
