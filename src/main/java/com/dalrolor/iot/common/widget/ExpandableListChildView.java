/*
 * List child row that shows one line of text from any Item implementation; bind ignores the
 * expanded flag and fills tv_content, which must already be set from the layout.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.common.util.SimpleExpandableListAdapter;

import org.androidannotations.annotations.ViewById;

public class ExpandableListChildView extends LinearLayout implements SimpleExpandableListAdapter.Bindable<ExpandableListChildView.Item> {
    @ViewById
    TextView tv_content;

    public ExpandableListChildView(Context context) {
        super(context);
    }

    @Override
    public void bind(Item data, boolean isExpanded) {
        tv_content.setText(data.getListChildViewText());
    }


    public interface Item {
        public String getListChildViewText();
    }

}
