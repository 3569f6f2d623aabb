/*
 * A group header row for the expandable field list that shows the field's label, the text of its
 * chosen value, and an arrow that reflects whether the group is expanded. The adapter calls bind
 * each time it redraws group rows, for example after notifyDataSetChanged.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.util.SimpleExpandableListAdapter;
import com.dalrolor.iot.model.TemplateField;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_expandable_list_group)
public class ExpandableListGroupView extends RelativeLayout implements SimpleExpandableListAdapter.Bindable<TemplateField> {
    @ViewById
    TextView title, value;
    @ViewById
    ImageView iv_arrow;

    public ExpandableListGroupView(Context context) {
        super(context);
    }

    @Override
    public void bind(TemplateField data, boolean isExpanded) {
        title.setText(data.text);
        // The text is cleared when nothing is chosen because rows are recycled; otherwise a value
        // left over from an earlier field would stay visible.
        if (data.innerSelectValue != null) {
            value.setText(data.innerSelectValue.text);
        } else {
            value.setText("");
        }
        // An expanded group shows the up arrow and a collapsed group shows the down arrow.
        if (isExpanded) {
            iv_arrow.setImageResource(R.drawable.icon_listup);
        } else {
            iv_arrow.setImageResource(R.drawable.icon_listdown);
        }
    }
}
