/*
 * Sends a post report with a written reason. The user types a description, and the title bar's
 * right button sends it with the OTHERS type for the post id passed in the arguments. Blank input
 * is refused, the button is disabled while the request runs, and success shows a toast and closes
 * the screen.
 */
package com.dalrolor.iot.business.home.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ReportPostType;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.network.ServiceException;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.service.NetworkServiceApi;

public class ReportPostOtherFragment extends BaseFragment {
    public static final String POST_ID = "POST_ID";
    EditText et_content;
    private String postId;
    TitleBar titleBar;

    public static void go(Fragment fragment, String postId) {
        Bundle bundle = new Bundle();
        bundle.putString(POST_ID, postId);
        GenericFragmentActivity.start(fragment, ReportPostOtherFragment_.class, bundle);
    }

    void initView() {
        postId = getArguments().getString(POST_ID);
        titleBar.setLeftButtonClickListener(new NoFastClickListener() {
            public void onNoFastClick(View v) {
                getActivity().finish();
            }
        });
        titleBar.setRightButtonClickListener(new NoFastClickListener() {
            public void onNoFastClick(View v) {
                String content = et_content.getText().toString();
                // Trimming before the emptiness check means input made only of spaces counts as
                // empty and is refused.
                if (content != null) {
                    content = content.trim();
                }
                if (TextUtils.isEmpty(content)) {
                    App.showToast("输入内容不能为空！");
                    return;
                }
                // Disabled during the request to block duplicate submits. It is enabled again only
                // on failure, because success finishes the activity.
                titleBar.setRightButtonClickable(false);
                NetworkServiceApi.reportPost(ReportPostOtherFragment.this, postId, ReportPostType.OTHERS, content, new GReqCallback<Void>(ReportPostOtherFragment.this) {
                    protected void onSuccess(Void response) {
                        App.showToast("已成功举报！");
                        ReportPostOtherFragment.this.getActivity().finish();
                    }

                    public void onFailure(ServiceException e) {
                        super.onFailure(e);
                        titleBar.setRightButtonClickable(true);
                    }
                });
            }
        });

        et_content.setHint("描述帖子违规的地方...");
    }
}
