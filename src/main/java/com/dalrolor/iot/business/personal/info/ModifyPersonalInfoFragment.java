/*
 * Provides a single-field text editor that is opened for a result. go packs the current text and a
 * length limit into the arguments and starts the fragment inside GenericFragmentActivity under
 * request code MODIFY_SIGNATURE. initView fills the field from those arguments, moves the cursor
 * to the end, caps input with a LengthFilter, sets the signature hint and wires the two title
 * buttons. The calling activity receives the text in onActivityResult under the VALUE extra.
 */
package com.dalrolor.iot.business.personal.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.dalrolor.iot.R;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.widget.TitleBar;

public class ModifyPersonalInfoFragment extends BaseFragment {
    public static final String MAX_LENGTH = "MAX_LENGTH";
    public static final String VALUE = "VALUE";
    TitleBar titleBar;
    EditText value;

    void initView() {
        this.titleBar.setLeftButtonClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                ModifyPersonalInfoFragment.this.getActivity().finish();
            }
        });
        this.titleBar.setRightButtonClickListener(new View.OnClickListener() {

            // Sends the edited text back in the VALUE extra with RESULT_OK. The left button
            // finishes without setting a result, so the caller gets no value.
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("VALUE", ModifyPersonalInfoFragment.this.value.getText().toString());
                ModifyPersonalInfoFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                ModifyPersonalInfoFragment.this.getActivity().finish();
            }
        });
        // getArguments must be non-null here, so the fragment has to be started through go, which
        // supplies both keys.
        this.value.setText(getArguments().getString(VALUE));
        this.value.setSelection(this.value.length());
        // If MAX_LENGTH is absent, getInt yields 0 and the filter then rejects every character
        // typed.
        this.value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getArguments().getInt(MAX_LENGTH))});
        this.value.setHint(R.string.app_input_signature);
    }

    public static void go(Activity activity, String text, int maxLength) {
        Bundle bundle = new Bundle();
        bundle.putString(VALUE, text);
        bundle.putInt("MAX_LENGTH", maxLength);
        // The result reaches the calling activity's onActivityResult with request code
        // MODIFY_SIGNATURE. The class started is ModifyPersonalInfoFragment_.
        GenericFragmentActivity.startForResult(activity, ActivityRequestCode.MODIFY_SIGNATURE, ModifyPersonalInfoFragment_.class, bundle);
    }
}
