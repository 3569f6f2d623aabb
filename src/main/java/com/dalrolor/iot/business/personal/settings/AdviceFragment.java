/*
 * Collects free-text feedback and sends it to the server. The title bar's right button reads the
 * text field and trims it. If anything remains, it disables itself while
 * NetworkServiceApi.sendUserFeedback runs. Success shows a toast and closes the screen, and
 * failure makes the button clickable again so the user can retry.
 */
package com.dalrolor.iot.business.personal.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.service.NetworkServiceApi;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_advice)
public class AdviceFragment extends BaseFragment {
    @ViewById
    TitleBar titleBar;

    @ViewById
    EditText value;

    public static void go(Activity activity) {
        GenericFragmentActivity.start(activity, AdviceFragment_.class, new Bundle());
    }


    @AfterViews
    void initView() {
        titleBar.setTitle(getString(R.string.me_feedback));
        titleBar.setRightButtonText(getString(R.string.app_send));
        value.setHint(getString(R.string.app_feedback_hint));
        // Caps input at 700 characters, so text typed or pasted past that limit is cut off by the
        // filter and never reaches the request.
        value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(700)});
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = value.getText().toString();
                // Trimming makes input made only of spaces or newlines count as empty, so it is
                // never sent.
                if(content!=null)
                    content = content.trim();
                // Empty feedback is not sent. The send button then just closes the screen, the
                // same as the back button.
                if(TextUtils.isEmpty(content)) {
                    getActivity().finish();
                    return;
                }
                // Disabling the button before the request starts keeps a second tap from sending
                // the same feedback twice while the first request is still in flight.
                titleBar.setRightButtonClickable(false);
                NetworkServiceApi.sendUserFeedback(AdviceFragment.this, content, new GReqCallback<Void>(AdviceFragment.this) {
                    @Override
                    protected void onSuccess(Void t) {
                        App.showToast(getString(R.string.app_send_succes));
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(ServiceException e) {
                        // Calling super.onFailure keeps the base callback's error handling. Only
                        // after that is the send button made clickable again.
                        super.onFailure(e);
                        titleBar.setRightButtonClickable(true);
                    }
                });
            }
        });
    }

}
