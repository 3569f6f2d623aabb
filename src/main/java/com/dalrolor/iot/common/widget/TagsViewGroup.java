/*
 * A flowing set of selectable tag chips, followed by an editable custom tag, with one selected at
 * a time. updateTagList rebuilds the chips into horizontal rows that wrap at screen width. A touch
 * selects the touched view, and on release the listener receives getSelectedTag. tagViewList holds
 * the chips in order, and its last entry is mEditText.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TagsViewGroup extends LinearLayout implements View.OnTouchListener, View.OnFocusChangeListener {
    /**
     * Holds the row LinearLayouts; curLayout is the row being filled.
     */
    private LinearLayout rootView;// 整个的容器
    private LinearLayout curLayout;
    private EditText mEditText;// 自定义标签的Item
    private List<View> tagViewList;
    private OnTagSelectedListener listener;

    public TagsViewGroup(Context context) {
        super(context);
        init();
    }

    public TagsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rootView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.custom_tag_group, null);
        addView(rootView);
    }

    public void updateTagList(List<String> tagList) {
        // A null list leaves the current chips unchanged.
        if (tagList != null) {
            refreshViewGroup(tagList);
        }
    }

    /**
     * The custom text gets a "#" added at each end that lacks one, so "fun" becomes "#fun#" and an
     * empty field stays "". Returns null when nothing is selected.
     */
    public String getSelectedTag() {
        for (View tagItem : tagViewList) {
            if (tagItem.isSelected()) {
                if (tagItem.equals(mEditText)) {
                    String selected = mEditText.getText().toString();

                    if (!TextUtils.isEmpty(selected)) {
                        if (!selected.startsWith("#")) {
                            selected = "#" + selected;
                        }

                        if (!selected.endsWith("#")) {
                            selected = selected + "#";
                        }
                    }

                    return selected;
                } else {
                    return ((TextView) tagItem).getText().toString();
                }
            }
        }

        return null;
    }

    private void refreshViewGroup(List<String> tagList) {
        // 移除所有的视图
        rootView.removeAllViews();

        if (tagViewList == null)
            tagViewList = new ArrayList<View>();
        else
            tagViewList.clear();

        LinearLayout layout;

        TextView tagView;
        List<LinearLayout> layoutItemList = new ArrayList<LinearLayout>();
        for (int i = 0; i < tagList.size(); i++) {
            layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.custom_tag_item, null);
            tagView = (TextView) layout.findViewById(R.id.tvTag);
            tagView.setTag(i);
            tagView.setText(tagList.get(i).toString());
            tagView.setOnTouchListener(this);

            // The first chip starts selected; with an empty list only the edit field exists, and
            // nothing is preselected.
            if (i == 0)
                tagView.setSelected(true);

            tagViewList.add(tagView);
            layoutItemList.add(layout);
        }

        // 自定义标签
        layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.custom_tag_item_edit, null);
        mEditText = (EditText) layout.findViewById(R.id.etTag);
        mEditText.setOnFocusChangeListener(this);
        // The tag index marks these views for onTouch, which ignores views without a tag.
        mEditText.setTag(tagList.size());
        mEditText.setHint("#自定义#");
        mEditText.setOnTouchListener(this);
        tagViewList.add(mEditText);
        layoutItemList.add(layout);

        int screenWidth = ScreenUtil.getWidth(getContext());

        int viewWidth = 0;

        curLayout = generateDefaultLayout();
        for (LinearLayout itemView : layoutItemList) {
            // Measures with zero (UNSPECIFIED) specs to get each item's natural width before it is
            // placed.
            itemView.measure(0, 0);
            viewWidth += itemView.getMeasuredWidth();

            // viewWidth is the running width of the current row. On a 1080px screen with 400px
            // items, two fit (800); the third (1200) starts a new row, and viewWidth resets to
            // 400.
            if (viewWidth <= screenWidth) { // 当前Layout还可以容下这个tag
                curLayout.addView(itemView);
            } else { // 当前Layout容不下这个tag
                rootView.addView(curLayout);

                curLayout = generateDefaultLayout();
                curLayout.addView(itemView);
                viewWidth = itemView.getMeasuredWidth();
            }
        }
        // Adds the last row, which holds at least the edit field.
        rootView.addView(curLayout);
    }

    public interface OnTagSelectedListener {
        void onTagSelected(String tag);
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }

    private LinearLayout generateDefaultLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        LayoutParams params =
                new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        return layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getTag() != null) {
            for (View tagItem : tagViewList) {
                // Selection changes on every touch event, but the listener below hears only the
                // release.
                if (v.equals(tagItem))
                    tagItem.setSelected(true);
                else
                    tagItem.setSelected(false);
            }
            if (listener != null && event.getAction() == MotionEvent.ACTION_UP)
                listener.onTagSelected(getSelectedTag());
        }
        // Returning false lets the view handle the touch as well, so the EditText still takes
        // focus.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Seeds the field with "##" and puts the cursor between the marks so typed text lands
            // inside them, then asks for the soft keyboard.
            mEditText.setText("##");
            mEditText.setSelection(1);
            ((InputMethodManager) getContext().getSystemService( Context.INPUT_METHOD_SERVICE)).showSoftInput(mEditText,InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
