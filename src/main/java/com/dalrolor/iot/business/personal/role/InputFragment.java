/*
 * Edits a single template field on its own screen and returns the text to the caller as an
 * activity result. go packs the field into the fragment arguments; initView reads it back and uses
 * its text, hint, current value, input type and maximum length to set up the title bar and the
 * EditText. Tapping the right button stores the typed text in the field and runs
 * TemplateUtil.check on it. Only when that check passes does the screen return RESULT_OK with the
 * text under VALUE.
 */
package com.dalrolor.iot.business.personal.role;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.util.TemplateUtil;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.TemplateField;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.fragment_input)
public class InputFragment extends BaseFragment {

    /**
     * Intent extra key under which the entered text is returned.
     */
    public static final String VALUE = "VALUE";
    private static final String TEMPLATE_FIELD = "TEMPLATE_FIELD";

    /**
     * Starts the screen for result with request code INPUT, so the caller reads VALUE in its
     * onActivityResult.
     */
    public static void go(Activity activity, TemplateField field) {
        Bundle args = new Bundle();
        args.putSerializable(TEMPLATE_FIELD, field);
        GenericFragmentActivity.startForResult(activity, ActivityRequestCode.INPUT, InputFragment_.class, args);
    }

    @ViewById(R.id.value) EditText value;
    @ViewById(R.id.titleBar) TitleBar titleBar;
    private TemplateField templateField;

    @AfterViews
    void initView() {
        // Requires arguments built by go; the field carries the title, hint, prefill and limits
        // read below.
        templateField = (TemplateField) (getArguments().getSerializable(TEMPLATE_FIELD));
        titleBar.setTitle(templateField.text);
        titleBar.setRightButtonText("完成");
        if(TextUtils.isEmpty(templateField.hint)) {
            // With no hint configured, one is built from the field label, so a label of "手机" gives
            // "请输入手机".
            value.setHint("请输入" + templateField.text);
        } else {
            value.setHint(templateField.hint);
        }
        if (!TextUtils.isEmpty(templateField.innerInputValue)) {
            value.setText(templateField.innerInputValue);
            // Moves the cursor to the end of the prefilled text.
            value.setSelection(value.length());
        }

        TemplateField.InputType inputType = TemplateField.InputType.convert(templateField.inputType);
        // Only NUMBER changes the keyboard; every other type keeps the EditText's layout settings.
        switch (inputType) {
            case NUMBER:
                value.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            default:
                break;
        }
        // A maxLength of zero or less sets no filter, so input length is unlimited.
        if(templateField.maxLength > 0) {
            value.setFilters(new  InputFilter[]{new InputFilter.LengthFilter(templateField.maxLength)});
        }

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Finishing without setResult makes the caller receive RESULT_CANCELED.
                getActivity().finish();
            }
        });
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String inputValue = value.getText().toString();
                // The text is written into the field before validation because TemplateUtil.check
                // validates the list of fields passed to it, here a one-element list.
                templateField.innerInputValue = inputValue;
                List<TemplateField> list = new ArrayList<>(1);
                list.add(templateField);
                // If the check fails the screen stays open and no result is set.
                if(TemplateUtil.check(list)) {
                    Intent intent = new Intent();
                    intent.putExtra(VALUE, value.getText().toString());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }
}
