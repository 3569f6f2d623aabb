/*
 * Provides the screen for editing the note name shown for a friend. go packs the friend id and
 * current note into the arguments and opens this fragment inside GenericFragmentActivity for a
 * result. initView reads those arguments back, prefills the field and wires both title-bar
 * buttons. initView must run after titleBar and value are bound, since it dereferences both.
 * Saving trims the text, refuses an empty name, sends it to the server and, on success, hands the
 * new name back to the caller.
 */
package com.dalrolor.iot.business.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.service.NetworkServiceApi;

//设置备注
public class SetNoteNameFragment extends BaseFragment {

    /**
     * Argument keys read by initView.
     */
    public final static String FRIEND_USER_ID = "FRIEND_USER_ID";
    /**
     * NOTE_NAME serves as both the argument key for the old name and the result-extra key for the
     * new one, so the caller reads the reply under the same constant it sent.
     */
    public final static String NOTE_NAME = "NOTE_NAME";

    private String friendUserId;
    private String noteName;

    TitleBar titleBar;
    EditText value;

    public static void go(Fragment parent, String friendUserId, String noteName) {
        Bundle bundle = new Bundle();
        bundle.putString(FRIEND_USER_ID, friendUserId);
        bundle.putString(NOTE_NAME, noteName);

        // MODIFY_USER_NOTE_NAME is the request code the parent fragment sees in onActivityResult
        // when this screen finishes.
        GenericFragmentActivity.startForResult(parent, ActivityRequestCode.MODIFY_USER_NOTE_NAME, SetNoteNameFragment_.class, bundle);
    }

    void initView() {
        Bundle bundle = getArguments();
        friendUserId = bundle.getString(FRIEND_USER_ID);
        noteName = bundle.getString(NOTE_NAME);

        titleBar.setTitle(getString(R.string.app_setting_note));
        value.setHint(getString(R.string.app_input_remark));
        value.setText(noteName);
        // The filter is installed after setText, so it does not cut a prefilled name longer than
        // 30 characters; it only limits later edits.
        value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//update note
                String memoName = value.getText().toString();
                if (memoName != null)
                    memoName = memoName.trim();
                // Trimming first means a name of only spaces, such as "   ", counts as empty: a
                // toast is shown and no request is sent.
                if (TextUtils.isEmpty(memoName)) {
                    App.showToast(getContext().getString(R.string.app_remark_not_null));
                    return;
                }

                // The save button stays disabled while the request is pending. It is re-enabled
                // only on failure, because success closes the activity.
                titleBar.setRightButtonClickable(false);
                // A final copy of the trimmed name for the anonymous callback, which returns it to
                // the caller.
                final String newNoteName = memoName;
                NetworkServiceApi.setUserNoteName(SetNoteNameFragment.this, friendUserId, memoName, new GReqCallback<Void>(SetNoteNameFragment.this) {
                    @Override
                    protected void onSuccess(Void data) {
                        Intent intent = new Intent();
                        intent.putExtra(NOTE_NAME, newNoteName);
                        // The caller gets RESULT_OK with the trimmed name under NOTE_NAME. The
                        // back button finishes without setting a result.
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServiceException error) {
                        super.onFailure(error);
                        // Calls super first so the base callback's failure handling still runs,
                        // then allows another save attempt.
                        titleBar.setRightButtonClickable(true);
                    }
                });
            }
        });
    }

}
