/*
 * A row widget with a title, a value text and an arrow, inflated from custom_select_button into
 * this LinearLayout. The XML attributes sbTitle, sbText and sbDescription set the starting texts,
 * and the description fills the value slot when sbText is absent. The setters replace the texts
 * later, and setModified switches clickability and the arrow together.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

public class SelectButton extends LinearLayout {
    private TextView mTitleView;
    private TextView mValueView;
    private ImageView mArrowImageView;

    public SelectButton(Context context) {
        super(context);
        init(context, null);
    }

    public SelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        String title, value, description;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.custom_select_button, this);
        mTitleView = findViewById(R.id.title);
        mValueView = findViewById(R.id.value);
        mArrowImageView = findViewById(R.id.iv_arrow);

        // Instances created in code have no attrs, so they keep the layout's own texts.
        if (attrs == null) return;

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.gfriend_common, 0, 0);
        title = typedArray.getString(R.styleable.gfriend_common_sbTitle);
        value = typedArray.getString(R.styleable.gfriend_common_sbText);
        description = typedArray.getString(R.styleable.gfriend_common_sbDescription);
        typedArray.recycle();

        mTitleView.setText(title);
        mValueView.setText(value);
        // Only a missing sbText (null) falls back to sbDescription; an empty string does not.
        if (value == null) mValueView.setText(description);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public CharSequence getValue() {
        return mValueView.getText();
    }

    public void setValue(CharSequence value) {
        mValueView.setText(value);
    }

    public void setModified(boolean modified) {
        if (modified) {
            this.setClickable(true);
            mArrowImageView.setVisibility(VISIBLE);
        } else {
            this.setClickable(false);
            // INVISIBLE rather than GONE keeps the arrow's space, so the value text does not shift
            // when editing is turned off.
            mArrowImageView.setVisibility(INVISIBLE);
        }
    }

    public void setBriefValue(CharSequence value) {
        // These settings stay on the value view, so later setValue calls also keep to one line
        // with a trailing ellipsis.
        mValueView.setSingleLine();
        mValueView.setEllipsize(TextUtils.TruncateAt.END);
        mValueView.setText(value);
    }
}
