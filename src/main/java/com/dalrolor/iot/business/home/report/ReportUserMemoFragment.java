/*
 * Lets the user report another user. go packs the target user id, the user type and a prompt into
 * a Bundle and opens this fragment inside GenericFragmentActivity. initView reads them back, fills
 * the title bar and prompt, and wires the title bar buttons. The right button checks the trimmed
 * text, disables itself, and sends the text with the stored id and type through
 * NetworkServiceApi.reportIllegalUser. Success closes the host activity, and failure re-enables
 * the button so the user can retry.
 */
package com.dalrolor.iot.business.home.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.service.NetworkServiceApi;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_report_user_memo)
public class ReportUserMemoFragment extends BaseFragment {
    /**
     * Bundle keys shared by go and initView; renaming one side without the other leaves that
     * argument unread.
     */
    public static final String REPORTED_USER_ID = "REPORTED_USER_ID";
    public static final String REPORTED_USER_TYPE = "REPORTED_USER_TYPE";
    public static final String PROMPT = "PROMPT";

    @ViewById
    TitleBar titleBar;
    @ViewById
    EditText et_content;
    @ViewById
    TextView tv_prompt;

    private String userId;
    private int type;
    private String reportContent;

    public static void go(Fragment from, String userId, int userType, String prompt) {
        Bundle data = new Bundle();
        data.putString(REPORTED_USER_ID, userId);
        data.putInt(REPORTED_USER_TYPE, userType);
        data.putString(PROMPT, prompt);
        // Starts the generated ReportUserMemoFragment_ subclass, because that class builds the
        // views and calls the @AfterViews method.
        GenericFragmentActivity.start(from, ReportUserMemoFragment_.class, data);
    }

    @AfterViews
    void initView() {
        // Arguments must come from go; if the fragment is created without them, getArguments
        // returns null and these reads throw.
        userId = getArguments().getString(REPORTED_USER_ID);
        type = getArguments().getInt(REPORTED_USER_TYPE);
        titleBar.setTitle("举报用户");
        tv_prompt.setText(getArguments().getString(PROMPT));

        titleBar.setLeftButtonClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                getActivity().finish();
            }
        });

        titleBar.setRightButtonClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                String content = et_content.getText().toString();
                if (content != null) {
                    // Trimming first makes whitespace-only input such as "   " become "", so
                    // isEmpty rejects it just like an empty field.
                    content = content.trim();
                }
                if (TextUtils.isEmpty(content)) {
                    App.showToast("输入内容不能为空！");
                } else {
                    // Disabling the button before the request stops a repeat tap from sending a
                    // second report while the first is in flight; only onFailure turns it back on,
                    // since success closes the screen.
                    titleBar.setRightButtonClickable(false);
                    NetworkServiceApi.reportIllegalUser(ReportUserMemoFragment.this, userId, type, content, new GReqCallback<Void>(ReportUserMemoFragment.this) {
                        @Override
                        protected void onSuccess(Void data) {
                            App.showToast("已成功举报！");
                            ReportUserMemoFragment.this.getActivity().finish();
                        }

                        @Override
                        public void onFailure(ServiceException se) {
                            // The shared GReqCallback error handling runs first, then the button
                            // is re-enabled for another try.
                            super.onFailure(se);
                            titleBar.setRightButtonClickable(true);
                        }
                    });
                }
            }
        });
        et_content.setHint("描述用户违规的地方...");
    }
}
