/*
 * Settings screen for one friend, opened for a result with the friend's id and current note name.
 * From here the note name can be changed through SetNoteNameFragment, the friend reported, or the
 * friend deleted over the network. Outcomes go back to the caller as an OK result whose intent
 * carries an OPERATION code, plus NOTE_NAME for a rename. A rename result is set as soon as it
 * arrives and again on the back button. A successful delete sets its own result and finishes.
 */
package com.dalrolor.iot.business.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.business.home.report.ReportUserFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.service.NetworkServiceApi;

public class FriendSettingsFragment extends BaseFragment
{

    /**
     * Request code passed when go starts this screen for a result.
     */
    private static final int    REQUEST_CODE_FRIEND_SETTINGS = 1012;
    public static final  String FRIEND_USER_ID = "FRIEND_USER_ID";
    public static final  String NOTE_NAME = "NOTE_NAME";
    public static final  String OPERATION = "OPERATION";
    /**
     * Values stored under OPERATION in the result intent; a delete result carries no NOTE_NAME.
     */
    public static final  int OPERATION_MODIFY = 2;
    public static final  int OPERATION_DELETE = 1;

    public static void go(Fragment fragment, String friendUserId,  String noteName)
    {
        Bundle args = new Bundle();
        args.putString(FRIEND_USER_ID,friendUserId);
        args.putString(NOTE_NAME, noteName);
        GenericFragmentActivity.startForResult(fragment, REQUEST_CODE_FRIEND_SETTINGS, FriendSettingsFragment_.class, args);
    }

    TitleBar        titleBar;
    SelectButton    note_name;

    private String  friendUserId;
    private String  noteName;
    /**
     * Becomes true only after an accepted rename, and tells the back button to set the result
     * again.
     */
    private boolean modified;

    void initView()
    {
        // getArguments is not null-checked, so this relies on go having supplied the bundle.
        Bundle args = getArguments();
        friendUserId = args.getString(FRIEND_USER_ID);
        noteName = args.getString(NOTE_NAME);

        titleBar.setLeftButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without an accepted rename, no result is set here before finishing.
                if (modified) {
                    Intent intent = new Intent();
                    intent.putExtra(OPERATION, OPERATION_MODIFY);
                    intent.putExtra(NOTE_NAME, note_name.getValue().toString());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
            }
        });

        note_name.setValue(noteName);
    }

    void modifyNoteName()
    {
        // Passes the latest accepted name, which differs from the argument once a rename has
        // happened.
        SetNoteNameFragment.go(this, friendUserId, noteName);
    }

    void report_user()
    {
        ReportUserFragment.go(this, friendUserId);
    }

    void deleteFriend()
    {
        NetworkServiceApi.deleteFriend(this, friendUserId, new GReqCallback<Void>(this)
        {
            @Override
            protected void onSuccess(Void t)
            {
                // The result and finish happen only on success; this callback adds no failure
                // handling of its own.
                App.showToast(FriendSettingsFragment.this.getContext().getString(R.string.app_delete_success));
                Intent intent = new Intent();
                intent.putExtra(OPERATION, OPERATION_DELETE);
                FriendSettingsFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                FriendSettingsFragment.this.getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == ActivityRequestCode.MODIFY_USER_NOTE_NAME) {
            String modifiedName = data.getStringExtra(NOTE_NAME);
            // An empty name, or one equal to the shown value, changes nothing; for example,
            // getting back the same name leaves modified false.
            if (!TextUtils.isEmpty(modifiedName) && !modifiedName.equals(note_name.getValue())) {
                modified = true;
                noteName = modifiedName;
                note_name.setValue(modifiedName);
                // Reported at once too, so leaving with the back key also tells the caller.
                Intent intent = new Intent();
                intent.putExtra(OPERATION, OPERATION_MODIFY);
                intent.putExtra(NOTE_NAME, modifiedName);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        }
    }
}
