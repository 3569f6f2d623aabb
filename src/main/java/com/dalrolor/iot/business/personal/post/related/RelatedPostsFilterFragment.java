/*
 * Screen that edits a related-posts filter and returns it to the caller as an activity result. go
 * serializes the filter into the arguments, initView reads it back and shows its current choices,
 * and each selector opens a dialog whose callback writes the choice into the same filter object.
 * Confirming with the right title button puts that filter into the result intent under
 * FILTER_DATA, while the left button finishes with no result set.
 */
package com.dalrolor.iot.business.personal.post.related;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.BaseFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.constant.ActivityRequestCode;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.widget.ListDialog;
import com.dalrolor.iot.common.widget.ListDialogItem;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.SelectRoleDialog;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.request.GetMyPostsRequest;
import com.dalrolor.iot.model.request.GetRelatedPostsRequest;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;

import java.util.ArrayList;
import java.util.List;

public class RelatedPostsFilterFragment extends BaseFragment {
    public static final String FILTER_DATA = "filter_data";

    /**
     * The caller receives the edited filter in onActivityResult under
     * ActivityRequestCode.RELATED_POSTS_FILTER.
     */
    public static void go(Fragment from, GetRelatedPostsRequest filter) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FILTER_DATA, filter);
        GenericFragmentActivity.startForResult(from, ActivityRequestCode.RELATED_POSTS_FILTER
                , RelatedPostsFilterFragment_.class, bundle);
    }

    /**
     * Edited in place by every dialog callback; the changes reach the caller only when the right
     * button sends it back.
     */
    private GetRelatedPostsRequest filter;

    TitleBar titleBar;

    SelectButton select_post_type;

    SelectButton select_role;

    SelectButton select_feedback_status;

    void initView() {
        filter = (GetRelatedPostsRequest) getArguments().getSerializable(FILTER_DATA);


        // Closing here sets no result, so the caller gets the activity's default, RESULT_CANCELED,
        // and keeps its old filter.
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(FILTER_DATA, filter);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        initData();
    }

    private void initData() {
        // The label comes from postType for the feud type and for type 2, and from postCategory
        // otherwise; type 2 shows the same label as the dialog's id 5 entry, so a saved choice is
        // shown again the same way.
        if (filter.postType == GetRelatedPostsRequest.PostType.FEUD) {
            select_post_type.setValue("恩仇录");
        } else if (filter.postType == 2) {
            select_post_type.setValue("闪优物联");
        } else {
            select_post_type.setValue(GetMyPostsRequest.PostCategory.getPostTypeMsg(filter.postCategory));
        }
        // showRoleName is written by the role dialog, so the label reflects the last role picked.
        select_role.setValue(filter.showRoleName);
        select_feedback_status.setValue(GetRelatedPostsRequest.FeedbackStatusClass.getMsg(filter.FeedbackStatus));

    }


    void select_post_type() {
        // Six entries: five post categories and an id 5 entry that selects post type 2 instead of
        // a category.
        List<ListDialogItem.Item> items = new ArrayList<>(6);
        items.add(new ListDialogItem.CommonItem(GetRelatedPostsRequest.PostCategory.NO_LIMIT, "不限"));
        items.add(new ListDialogItem.CommonItem(GetRelatedPostsRequest.PostCategory.FRIEND, "找好友"));
        items.add(new ListDialogItem.CommonItem(GetRelatedPostsRequest.PostCategory.MASTER, "找师父"));
        items.add(new ListDialogItem.CommonItem(GetRelatedPostsRequest.PostCategory.DISCIPLE, "找徒弟"));
        items.add(new ListDialogItem.CommonItem(GetRelatedPostsRequest.PostCategory.MATE, "找情侣"));
        items.add(new ListDialogItem.CommonItem(5, "闪优物联"));
        ListDialog.show(getActivity(), "帖子类型", items, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment fragment, ListDialogItem.Item item) {
                ListDialogItem.CommonItem myItem = (ListDialogItem.CommonItem) item;
                select_post_type.setValue(myItem.text);
                // The category is set first and then corrected: id 5 gives postType 2 with no
                // category limit, NO_LIMIT gives every post type, and any other id keeps its
                // category under the FRIEND type, so picking "找师父" leaves postCategory MASTER and
                // postType FRIEND.
                filter.postCategory = myItem.id;
                if (myItem.id == 5) {
                    filter.postType = 2;
                    filter.postCategory = GetRelatedPostsRequest.PostCategory.NO_LIMIT;
                } else if (myItem.id == GetRelatedPostsRequest.PostCategory.NO_LIMIT) {
                    filter.postType = GetRelatedPostsRequest.PostType.ALL;
                    filter.postCategory = GetRelatedPostsRequest.PostCategory.NO_LIMIT;
                } else {
                    filter.postType = GetRelatedPostsRequest.PostType.FRIEND;
                }
            }
        });
    }

    void select_role() {
        //查询角色信息
        QueryRoleInfoRequest request = new QueryRoleInfoRequest();
        // Without a login status the request is sent with no userId.
        if (Session.loginStatus != null) {
            request.userId = Session.loginStatus.userId;
        }
        NetworkServiceApi.queryRoleInfo(this, request, new GReqCallback<QueryRoleInfoResponse>() {
            @Override
            protected void onSuccess(QueryRoleInfoResponse response) {
                // With no roles returned, a toast is shown and no dialog opens.
                if (response.roleList == null || response.roleList.size() < 1) {
                    App.showToast("未查询到角色信息！");
                } else {
                    // The list gets one extra slot for a "不限" entry with roleId "-1", placed
                    // first, ahead of the server's roles.
                    List<RoleInfo> roles = new ArrayList<>(response.roleList.size() + 1);
                    RoleInfo myRoleInfo = new RoleInfo();
                    myRoleInfo.roleName = "不限";
                    myRoleInfo.roleId = "-1";
                    roles.add(myRoleInfo);
                    roles.addAll(response.roleList);
                    SelectRoleDialog.show(RelatedPostsFilterFragment.this.getActivity(), "我的角色", roles, new SelectRoleDialog.ItemSelectedCallback() {
                        @Override
                        public void callback(DialogFragment fragment, RoleInfo item) {
                            // The same display text is shown on the button and stored as
                            // showRoleName, which initData reads back.
                            String showText = item.showText();
                            select_role.setValue(showText);
                            filter.roleId = item.roleId;
                            filter.showRoleName = showText;
                        }
                    });
                }
            }
        });

    }

    void select_feedback_status() {
        // Five feedback states, each id taken from FeedbackStatusClass, with "不限" first.
        List<ListDialogItem.Item> items = new ArrayList<>(5);
        items.add(new ListDialogItem.CommonItem(GetRelatedPostsRequest.FeedbackStatusClass.NO_LIMIT, "不限"));
        items.add(new ListDialogItem.CommonItem(GetRelatedPostsRequest.FeedbackStatusClass.APPLYING, "申请中"));
        items.add(new ListDialogItem.CommonItem(GetRelatedPostsRequest.FeedbackStatusClass.SUCCESS, "已成功"));
        items.add(new ListDialogItem.CommonItem(GetRelatedPostsRequest.FeedbackStatusClass.REFUSED, "未达成"));
        items.add(new ListDialogItem.CommonItem(GetRelatedPostsRequest.FeedbackStatusClass.FEUD_PARTICIPANT, "我被提到"));
        ListDialog.show(getActivity(), "反馈状态", items, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment fragment, ListDialogItem.Item item) {
                ListDialogItem.CommonItem myItem = (ListDialogItem.CommonItem) item;
                select_feedback_status.setValue(myItem.showText());
                // Only the status id is stored; initData rebuilds the label from it through
                // FeedbackStatusClass.getMsg.
                filter.FeedbackStatus = myItem.id;
            }
        });

    }

}
