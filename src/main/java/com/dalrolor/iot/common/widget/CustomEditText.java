/*
 * Builds a compound control with a title label beside an editable value, inflated from
 * R.layout.custom_edit_text by both constructors. XML attributes supply the title, hint, initial
 * value, maximum length and input type. The public methods forward to the inner TextView or
 * EditText, so focus and text listeners attach to the editable field rather than to this layout.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

public class CustomEditText extends LinearLayout {
    private TextView mTitleView;
    private EditText mValueView;

    public CustomEditText(Context context) {
        super(context);
        init(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater li = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children directly under this view, which
        // the findViewById calls below rely on.
        li.inflate(R.layout.custom_edit_text, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mValueView = (EditText) findViewById(R.id.value);

        // Views created in code have no attrs, so no length filter or input type is applied and
        // the EditText keeps its layout defaults.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomEditText, 0, 0);

            String title = typedArray.getString(R.styleable.CustomEditText_cetTitle);
            String defaultHint = typedArray.getString(R.styleable.CustomEditText_cetDefaultHint);
            String value=typedArray.getString(R.styleable.CustomEditText_cetValue);
            int inputType = typedArray.getInt(R.styleable.CustomEditText_cetInputType, 0);
            // When the attribute is absent, the Integer.MAX_VALUE default makes the length filter
            // place no practical limit.
            int maxLength = typedArray.getInt(R.styleable.CustomEditText_cetMaxLength, Integer.MAX_VALUE);
            // All values are read before recycling, because the TypedArray must not be used
            // afterwards.
            typedArray.recycle();
            mTitleView.setText(title);
            mValueView.setHint(defaultHint);
            mValueView.setText(value);
            // setFilters replaces every filter the EditText already had, including any from its
            // layout.
            InputFilter[] inputFilters = new InputFilter[1];
            inputFilters[0] = new InputFilter.LengthFilter(maxLength);
            mValueView.setFilters(inputFilters);

            // Input type 1 means numeric input
            if (inputType == 1) {
                mValueView.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    public CharSequence getValue() {
        return mValueView.getText();
    }

    public void setValue(CharSequence value) {
        mValueView.setText(value);
        // Moves the cursor to the end of the new text; for example, "abc" puts it at 3. Null skips
        // this because it has no length.
        if (value != null)
            mValueView.setSelection(value.length());
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getHint() {
        return mValueView.getHint();
    }

    public void setHint(CharSequence hint) {
        mValueView.setHint(hint);
    }

    public void setNotModified() {
        // Clears only focusable. setModified(true) is needed to undo it, because that call also
        // sets focusableInTouchMode.
        mValueView.setFocusable(false);
    }

    public void setModified(boolean modified) {
        mValueView.setFocusable(modified);
        mValueView.setFocusableInTouchMode(modified);
    }

    public void setInputType(int inputType) {
        mValueView.setInputType(inputType);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mValueView.setOnFocusChangeListener(listener);
    }

    public void setTextChangedListener(TextWatcher watcher) {
        mValueView.addTextChangedListener(watcher);
    }

    /**
     * 输入长度
     */
    public void setInputMaxLength(int maxLength) {
        // Replaces all current filters, including the one set from cetMaxLength.
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = new InputFilter.LengthFilter(maxLength);
        mValueView.setFilters(inputFilters);
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        mValueView.removeTextChangedListener(watcher);
    }

}
