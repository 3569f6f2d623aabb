/*
 * Edits a GetMyPostsRequest filter for the user's post list and returns it to the caller. go()
 * puts the filter into the arguments and starts this screen for result under MY_POSTS_FILTER.
 * initView reads the filter back and shows its current values. The type, role and status selectors
 * each open a dialog and write the choice into that same filter object. The right title button
 * sends the edited filter back with RESULT_OK, while the left one finishes without setting a
 * result, so the caller keeps its old filter.
 */
package com.dalrolor.iot.business.personal.post.my;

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
import com.dalrolor.iot.common.widget.ListDialogItem.CommonItem;
import com.dalrolor.iot.common.widget.ListDialogItem.Item;
import com.dalrolor.iot.common.widget.SelectButton;
import com.dalrolor.iot.common.widget.SelectRoleDialog;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.request.GetMyPostsRequest;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表筛选
 */
public class MyPostsListFilterFragment extends BaseFragment {

    /**
     * The same key carries the filter in both the start arguments and the result Intent.
     */
    public static final String FILTER_DATA = "filter_data";

    TitleBar titleBar;

    SelectButton select_post_status;

    SelectButton select_post_type;

    SelectButton select_role;

    /**
     * Changed in place by every selector callback and returned only when the right title button is
     * pressed.
     */
    private GetMyPostsRequest filter;

    public static void go(Fragment fragment, GetMyPostsRequest filter) {
        Bundle args = new Bundle();
        args.putSerializable(FILTER_DATA, filter);
        GenericFragmentActivity.startForResult(fragment, ActivityRequestCode.MY_POSTS_FILTER, MyPostsListFilterFragment_.class, args);
    }

    void initView() {

        // Requires the FILTER_DATA argument that go() sets; without it filter is null and initData
        // throws.
        filter = (GetMyPostsRequest) getArguments().getSerializable(FILTER_DATA);

        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(FILTER_DATA, filter);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });

        initData();
    }

    private void initData() {
        // postTypes 1 and 2 have no category entry, so their labels are set directly. Other types
        // take their label from postCategory.
        if (filter.postType == GetMyPostsRequest.PostType.FEUD) {//恩仇录
            select_post_type.setValue("恩仇录");
        } else if (filter.postType == GetMyPostsRequest.PostType.FRESH_NEWS) {//智控网
            select_post_type.setValue("智控网");
        } else {
            select_post_type.setValue(GetMyPostsRequest.PostCategory.getPostTypeMsg(filter.postCategory));
        }

        // The role label is the text saved when a role was last picked, not something looked up
        // again.
        select_role.setValue(filter.showRoleName);

        select_post_status.setValue(GetMyPostsRequest.PostStatus.getPostStatusMsg(filter.postStatus));
    }

    void select_post_type() {
        // Entry ids are PostCategory constants, plus 5 for the 智控网 entry, which the callback turns
        // into a post type.
        List<Item> data = new ArrayList<Item>(6);

        data.add(new CommonItem(GetMyPostsRequest.PostCategory.NO_LIMIT, "不限"));
        data.add(new CommonItem(GetMyPostsRequest.PostCategory.FRIEND, "找好友"));
        data.add(new CommonItem(GetMyPostsRequest.PostCategory.MASTER, "找师父"));
        data.add(new CommonItem(GetMyPostsRequest.PostCategory.DISCIPLE, "找徒弟"));
        data.add(new CommonItem(GetMyPostsRequest.PostCategory.MATE, "找情侣"));
        data.add(new CommonItem(5, "智控网"));

        ListDialog.show(getActivity(), "帖子类型", data, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment dialog, Item item) {
                CommonItem commonItem = (CommonItem) item;

                select_post_type.setValue(commonItem.text);
                // The category is written first and then overwritten for the two special ids. For
                // example, picking 找师父 leaves postCategory MASTER with postType FRIEND, while
                // picking 智控网 gives postType FRESH_NEWS with category NO_LIMIT.
                filter.postCategory = commonItem.id;

                if (commonItem.id == 5) {//智控网
                    filter.postType = GetMyPostsRequest.PostType.FRESH_NEWS;
                    filter.postCategory = GetMyPostsRequest.PostCategory.NO_LIMIT;
                } else if (commonItem.id == GetMyPostsRequest.PostCategory.NO_LIMIT) {//不限
                    filter.postType = GetMyPostsRequest.PostType.ALL;
                    filter.postCategory = GetMyPostsRequest.PostCategory.NO_LIMIT;
                } else {
                    filter.postType = GetMyPostsRequest.PostType.FRIEND;
                }
            }
        });
    }

    void select_role() {
        QueryRoleInfoRequest req = new QueryRoleInfoRequest();

        // With no login status the request goes out without a userId.
        if (Session.loginStatus != null) {
            req.userId = Session.loginStatus.userId;
        }

        NetworkServiceApi.queryRoleInfo(this, req, new GReqCallback<QueryRoleInfoResponse>() {
            @Override
            protected void onSuccess(QueryRoleInfoResponse result) {
                // A null or empty role list shows a toast and opens no dialog.
                if (result.roleList != null && result.roleList.size() >= 1) {
                    List<RoleInfo> data = new ArrayList<RoleInfo>(result.roleList.size() + 1);

                    // A "不限" entry with roleId "-1" is placed first so the user can clear the role
                    // filter.
                    RoleInfo info = new RoleInfo();
                    info.roleName = "不限";
                    info.roleId = "-1";
                    data.add(info);

                    data.addAll(result.roleList);

                    SelectRoleDialog.show(getActivity(), "我的职业", data, new SelectRoleDialog.ItemSelectedCallback() {
                        @Override
                        public void callback(DialogFragment dialog, RoleInfo item) {
                            // showText is stored as both the label and showRoleName, so initData
                            // shows the same text when the screen opens again.
                            String roleName = item.showText();
                            select_role.setValue(roleName);
                            filter.roleId = item.roleId;
                            filter.showRoleName = roleName;
                        }
                    });
                } else {
                    App.showToast("未查询到职业信息！");
                }
            }
        });
    }

    void select_post_status() {
        List<Item> data = new ArrayList<Item>(3);

        // Each option id is copied straight into postStatus.
        data.add(new CommonItem(GetMyPostsRequest.PostStatus.NO_LIMIT, "不限"));
        data.add(new CommonItem(GetMyPostsRequest.PostStatus.NOT_FINISHED, "进行中"));
        data.add(new CommonItem(GetMyPostsRequest.PostStatus.FINISHED, "已结束"));

        ListDialog.show(getActivity(), "帖子状态", data, new ListDialog.ItemSelectedCallback() {
            @Override
            public void callback(DialogFragment dialog, Item item) {
                CommonItem commonItem = (CommonItem) item;
                select_post_status.setValue(commonItem.showText());

                filter.postStatus = commonItem.id;
            }
        });
    }
}
