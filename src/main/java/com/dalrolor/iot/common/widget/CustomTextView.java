package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

/**
 * A read-only title over its value: what CustomEditText shows, without the editing.
 */
public class CustomTextView extends LinearLayout {
    private TextView mTitleView;
    private TextView mValueView;

    public CustomTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.custom_text_view, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mValueView = (TextView) findViewById(R.id.value);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setValue(CharSequence value) {
        mValueView.setText(value);
    }
}
