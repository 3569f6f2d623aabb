/*
 * A child row inflated from item_expandable_list_child that shows the text of one selectable
 * value; the expandable list adapter calls bind for each child row it draws.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.util.SimpleExpandableListAdapter;
import com.dalrolor.iot.model.TemplateField;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_expandable_list_child)
public class ExpandableListChildView extends LinearLayout implements SimpleExpandableListAdapter.Bindable<TemplateField.SelectValue> {
    @ViewById
    TextView tv_content;

    public ExpandableListChildView(Context context) {
        super(context);
    }

    /**
     * The firstBind flag is ignored, and each call simply replaces the text, so a recycled row
     * always shows the value it is currently bound to.
     */
    @Override
    public void bind(TemplateField.SelectValue value, boolean firstBind) {
        tv_content.setText(value.text);
    }
}
