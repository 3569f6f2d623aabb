/*
 * Shows one friend-seeking post as a list row and handles the taps on its action buttons. bind
 * stores the post and sets the pin icon, the applicant and browse counts and the apply icon, and
 * it hides the action bar when the signed-in user wrote the post. The widget fields stay null
 * until FindFriendPostListItemView_ inflates the layout and assigns them, so that must happen
 * before bind. The handlers chat, apply_friend, more and checkBrowsers all read the stored post,
 * so bind must come first. apply_friend and the more-dialog callback write their results back into
 * that same post object.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.App;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.business.home.browse.BrowserListFragment;
import com.dalrolor.iot.business.home.fresh.DialogUtil;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity_;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.pv.PvLog;
import com.dalrolor.iot.common.widget.BottomDialog;
import com.dalrolor.iot.common.widget.CommonFriendPostView;
import com.dalrolor.iot.common.widget.SelectRoleDialog;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.request.ApplyFriendRequest;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.model.response.GetFriendPostListResponse;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.iot.service.ServiceChatApi;
import com.dalrolor.mcommon.xwidget.Bindable;
import com.dalrolor.mcommon.xwidget.OptionDialog;

/**
 * Bindable lets a list adapter hand in a Post. The widget fields are package-private so that the
 * subclass can assign them after inflation.
 */
public class FindFriendPostListItemView extends LinearLayout implements Bindable<GetFriendPostListResponse.Post> {

    /**
     * Shows the shared body of the post. bind passes the whole post to it.
     */
    CommonFriendPostView common_post_view;

    LinearLayout layout_bottom;        // 下方操作区域

    TextView tv_applicants;            // 申请者数量

    /**
     * Click listeners set by the subclass route these buttons to chat, apply_friend and more.
     */
    LinearLayout btn_chat, btn_apply, btn_more;

    TextView tv_browsers_count;            // 浏览数量
    ImageView iv_apply;

    ImageView iv_top;

    /**
     * The post from the last bind. Every handler reads it, and some write into it, so the row's
     * local state lives on this object.
     */
    private GetFriendPostListResponse.Post post;


    public FindFriendPostListItemView(Context context) {
        super(context);
    }

    public FindFriendPostListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(GetFriendPostListResponse.Post post) {
        this.post = post;
        // Any value other than 1 hides the icon with INVISIBLE rather than GONE, so the icon's
        // space is kept and rows line up whether or not they are pinned.
        if (this.post.isTop == 1) {
            iv_top.setImageResource(R.drawable.ic_top);
            iv_top.setVisibility(View.VISIBLE);
        } else {
            iv_top.setVisibility(View.INVISIBLE);
        }
        common_post_view.bind(post);

        tv_applicants.setText(String.valueOf(post.applicants));                // 申请者数量
        tv_browsers_count.setText(String.valueOf(post.browses));            // 浏览数量

        // A feedbackStatus of -1 means no application has been sent yet: grey icon. Any other
        // value gives the blue icon, which apply_friend also treats as already applied.
        if (post.feedbackStatus == -1)
            iv_apply.setImageResource(R.drawable.apply_grey50_50);
        else
            iv_apply.setImageResource(R.drawable.apply_blue50_50);

        // 不能自己申请自己
        layout_bottom.setVisibility(View.VISIBLE);
        // The bar is made visible again on every bind because rows can be reused. Without that
        // reset, a row first bound to the user's own post would stay hidden for other posts. The
        // null checks keep the bar shown when nobody is signed in.
        if (Session.loginStatus != null && Session.loginStatus.userId != null && Session.loginStatus.userId.equals(this.post.userId)) {
            layout_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the view's context to be an Activity, because of the cast below. The event is
     * logged with the target user id before the chat opens.
     */
    void chat() {
        PvLog.onEvent(btn_chat, "chatTo", PvLog.buildParams("toUserId", post.userId));
        ServiceChatApi.contactUser((Activity) getContext(), post.userId);
        // 记录浏览
        NetworkServiceApi.browsePost(getContext(), post.postId);
    }

    /**
     * Checks that no application exists, records a browse, and asks for the current user's roles
     * in the post's game, area and server. With no role it offers to create one. Otherwise the
     * user picks a role and a friend application is sent.
     */
    void apply_friend() {

        // 已申请
        if (post.feedbackStatus != -1) {
            // Returns before any browse is recorded, so a repeat tap only shows the toast.
            App.showToast("已申请过好友！");
            return;
        }

        // 记录浏览
        NetworkServiceApi.browsePost(getContext(), post.postId);

        // 获取自己对应的区服的角色
        QueryRoleInfoRequest request = new QueryRoleInfoRequest();
        // The query uses the post's game, area and server. The user id is added only when signed
        // in; otherwise it keeps its default.
        request.gameId = post.gameId;
        request.areaId = post.areaId;
        request.serverId = post.serverId;
        if (Session.loginStatus != null)
            request.userId = Session.loginStatus.userId;

        // GReqCallback takes a FragmentActivity, so the context must be one, or the cast throws.
        NetworkServiceApi.queryRoleInfo(getContext(), request, new GReqCallback<QueryRoleInfoResponse>((FragmentActivity) getContext()) {
            @Override
            protected void onSuccess(QueryRoleInfoResponse response) {

                // A null or empty role list shows a dialog that cannot be cancelled. It then
                // returns without applying, so after creating a role the user has to tap apply
                // again.
                if (response.roleList == null || response.roleList.size() < 1) {
                    OptionDialog.build(((FragmentActivity) getContext()), R.layout.dialog_prompt3)
                            .cancelable(false)
                            .text(R.id.tv_content, "您在当前领域技能下没有职业，无法申请成为他的好友。")
                            .text(R.id.btn_confirm, "创建职业")
                            .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The new role is pre-filled with the post's game, area and
                                    // server, so it matches the place where the user was trying to
                                    // apply.
                                    RoleInfo roleInfo = new RoleInfo(post.gameId, post.gameName, post.areaId, post.areaName, post.serverId, post.serverName);
                                    EditRoleInfoActivity_.intent(getContext()).createType(EditRoleInfoActivity.CREATE_ROLE).roleInfo(roleInfo).start();
                                }
                            })
                            .onClickListener(R.id.btn_cancel, null)
                            .show();
                    return;
                }

                // The chosen role's ids identify the applicant, while userId and postId below
                // identify the author and the post being answered.
                SelectRoleDialog.show((FragmentActivity) getContext(), "选择征友职业", response.roleList, new SelectRoleDialog.ItemSelectedCallback() {
                    @Override
                    public void callback(DialogFragment dialog, RoleInfo roleInfo) {
                        // 申请
                        ApplyFriendRequest request = new ApplyFriendRequest();
                        request.gameId = roleInfo.gameId;
                        request.areaId = roleInfo.areaId;
                        request.serverId = roleInfo.serverId;
                        request.roleId = roleInfo.roleId;
                        // Unlike the role query, userId here is the post author, not the signed-in
                        // user.
                        request.userId = post.userId;
                        request.postId = post.postId;
                        NetworkServiceApi.applyFriend(getContext(), request, new GReqCallback<Void>((FragmentActivity) getContext()) {
                            @Override
                            protected void onSuccess(Void m) {

                                // On success only local state changes. Setting feedbackStatus to 0
                                // makes the next tap hit the already-applied branch. The applicant
                                // count goes up by one on screen (3 becomes 4) and is not fetched
                                // again.
                                iv_apply.setImageResource(R.drawable.apply_blue50_50);
                                post.feedbackStatus = 0;

                                post.applicants++;
                                tv_applicants.setText(String.valueOf(post.applicants));
                                App.showToast("已成功发送好友申请！");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Records a browse, works out whether the user owns the post and what kind of user they are,
     * and opens the more dialog. Its callback updates the local post.
     */
    void more() {

        // 记录浏览
        NetworkServiceApi.browsePost(getContext(), post.postId);

        // 判断是否自己点击自己的贴子
        boolean me = false;
        // Stays empty for ordinary users. The GM check comes first, so a GM who is also an expert
        // for this game gets "1", not "2".
        String loginStatusType = "";
        if (Session.loginStatus != null) {
            me = Session.loginStatus.userId.equals(post.userId);

            if (Session.loginStatus.isGM())
                // 官方
                loginStatusType = "1";
            else if (Session.loginStatus.isExpert(post.gameId)) {
                // 专家
                loginStatusType = "2";
            }
        }
        // ishot is passed as a boolean, true only when it equals 1.
        DialogUtil.showMoreDialog((FragmentActivity) getContext(), loginStatusType, me, post.postId,
                                  post.postStatus, post.ishot == 1, new DialogUtil.Callback() {
                    // Action 1 marks the post closed (postStatus 0), 2 sets ishot and 3 clears it.
                    // Other values change nothing. None of these redraws the row here.
                    @Override
                    public void callback(int action) {
                        // 关闭成功
                        if (1 == action)
                            post.postStatus = 0;
                            // 加精
                        else if (2 == action)
                            post.ishot = 1;
                            // 取消精华
                        else if (3 == action)
                            post.ishot = 0;

                    }
                });
    }

    /**
     * Records a browse and then opens the browser list with the locally known browse count.
     */
    void checkBrowsers() {
        // 记录浏览
        NetworkServiceApi.browsePost(getContext(), post.postId);
        BrowserListFragment.go((FragmentActivity) getContext(), post.postId, post.browses);
    }

    /**
     * Does nothing without a post. For an open post (postStatus 1) it shows a sheet titled close
     * or delete, depending on me. Choosing it asks for confirmation, and confirming calls
     * closeFriendPost, which sets postStatus 0 on success.
     */
    private void openClosePostDialog(final boolean me) {

        if (post == null)
            return;

        // 如果是开放点
        if (post.postStatus == 1) {

            BottomDialog.show((FragmentActivity) getContext(), me ? "关闭该帖" : "删除该帖", new BottomDialog.Callback() {
                @Override
                public void callback() {

                    OptionDialog.build(((FragmentActivity) getContext()), R.layout.dialog_prompt3)
                            .cancelable(false)
                            .text(R.id.tv_content, me
                                    ? "帖子关闭后，其他人将不会再看见该帖。"
                                    : "删除后，这个帖子将不会被大家看到。\n请履行专家职责，删除不符合规则的帖子，不乱删正常帖子，保障社区环境。")

                            .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 开始申请关闭
                                    NetworkServiceApi.closeFriendPost(getContext(), post.postId,
                                                                      new GReqCallback<Void>((Activity) getContext()) {
                                                                          @Override
                                                                          protected void onSuccess(Void m) {
                                                                              post.postStatus = 0;
                                                                              App.showToast(me ? "成功关闭帖子！" : "成功删除帖子！");
                                                                          }
                                                                      });
                                }
                            })
                            .onClickListener(R.id.btn_cancel, null)
                            .show();
                }
            });

        } else {
            // For a post that is not open, the same sheet appears with a null callback.
            BottomDialog.show((FragmentActivity) getContext(), me ? "关闭该帖" : "删除该帖", null);
        }


    }
}
