/*
 * Renders one feud post, in which an initiator's role confronts a participant's role: a hot
 * marker, both avatars and names, the vote counts with stamps, a poll bar, the caption and up to
 * two talk bubbles. The child views are filled in by CommonFeudPostView_ after inflation, and then
 * bind copies a FeudPost into them. bind also keeps the post in mPost, and the click handlers
 * master_card and participant_card read mPost to record a browse and open a role screen. Every
 * read of a role list uses only its first entry.
 */
package com.dalrolor.iot.common.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.home.feud.RoleNotRegisteredFragment;
import com.dalrolor.iot.business.personal.info.MyRoleFragment;
import com.dalrolor.iot.model.FeudPost;
import com.dalrolor.iot.model.Picture;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.Talk;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonFeudPostView extends LinearLayout {

    /**
     * This field and the child views below it stay null until CommonFeudPostView_.onViewChanged
     * assigns them after inflation, so bind must not run before that.
     */
    ImageView iv_hot;

    ImageView iv_master_image;

    TextView tv_master_role_name;

    ImageView iv_participant_image;

    TextView tv_participant_role_name;

    LinearLayout support_length;

    TextView tv_support_count;

    LinearLayout not_support_length;

    TextView tv_not_support_count;

    TextView tv_title;

    ImageView iv_support_stamp;

    ImageView iv_not_support_stamp;

    CommonLeftTalkView left_talk;

    CommonRightTalkView right_talk;

    public CommonFeudPostView(Context context) {
        super(context);
    }

    public CommonFeudPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the last post passed to bind; the click handlers do nothing while it is null.
     */
    private FeudPost mPost;

    public void bind(FeudPost post) {
        mPost = post;

        // Only the value 1 shows the hot marker; any other value hides it.
        if (post.isHot == 1) {
            iv_hot.setVisibility(VISIBLE);
        } else {
            iv_hot.setVisibility(GONE);
        }

        // If either role list is null, only the hot marker is updated, and every other child keeps
        // what it showed for the previous post.
        if (post.roleInfo != null && post.toRoleInfo != null) {
            // R.drawable.man is passed as the default image for each avatar.
            PicassoUtil.show(iv_master_image, getContext(), post.roleInfo.get(0).thumbnail, R.drawable.man);
            PicassoUtil.show(iv_participant_image, getContext(), post.toRoleInfo.get(0).thumbnail, R.drawable.man);
            if (1 == post.isRoleAnonymous)// 是否匿名发布的
                tv_master_role_name.setText("匿名");
            else
                tv_master_role_name.setText(post.roleInfo.get(0).roleName);
            tv_participant_role_name.setText(post.toRoleInfo.get(0).roleName);

            tv_support_count.setText(String.valueOf(post.supports));
            tv_not_support_count.setText(String.valueOf(post.nonsupports));

            // A status of 0 shows neither stamp, 1 shows the support stamp, and any other value
            // shows the not-support stamp.
            if (post.supportStatus == 0) {
                iv_support_stamp.setVisibility(INVISIBLE);
                iv_not_support_stamp.setVisibility(INVISIBLE);
            } else if (post.supportStatus == 1) {
                iv_support_stamp.setVisibility(VISIBLE);
                iv_not_support_stamp.setVisibility(INVISIBLE);
            } else {
                iv_support_stamp.setVisibility(INVISIBLE);
                iv_not_support_stamp.setVisibility(VISIBLE);
            }

            setPollProgressBar(post.supports, post.nonsupports);

            tv_title.setText(post.caption);

            left_talk.setBriefShow(1);
            right_talk.setBriefShow(1);
            // Both bubbles are hidden first so a rebound view drops bubbles from the previous
            // post; only bubbles bound below become visible again.
            left_talk.setVisibility(GONE);
            right_talk.setVisibility(GONE);

            if (post.talks != null) {
                int size = post.talks.size();
                // At most the first two talks are used. convert puts a talk on the left when its
                // author is the initiator's user, so two talks from the same side overwrite the
                // same bubble.
                for (int i = 0; i < size && i < 2; i++) {
                    Talk talk = convert(post.roleInfo.get(0).userId, post.talks.get(i), post.postId);
                    if (talk != null) {
                        if (talk.isLeft) {// 时间只设置给发起方
                            talk.time = post.time;
                            left_talk.bind(talk);
                            left_talk.setVisibility(VISIBLE);
                        } else {
                            right_talk.bind(talk);
                            right_talk.setVisibility(VISIBLE);
                        }
                    }
                }
                // With exactly one talk, the right bubble gets a Talk that holds only the post id
                // and a message saying the other party has not replied yet.
                if (size == 1) {
                    // show right talk default
                    Talk talk = new Talk(post.postId);
                    talk.content = "当事人还未做出回复";
                    right_talk.bind(talk);
                    right_talk.setVisibility(VISIBLE);
                }
            }
        }

    }

    /**
     * 设置支持不支持各自的比例
     */
    private void setPollProgressBar(int support, int notSupport) {
        // The casts require both bars to sit directly inside a LinearLayout. The parameters are
        // changed in place, and each branch sets a width and a weight together.
        LinearLayout.LayoutParams supportParam = (LinearLayout.LayoutParams) support_length.getLayoutParams();
        LinearLayout.LayoutParams notSupportParam = (LinearLayout.LayoutParams) not_support_length.getLayoutParams();

        // With no votes at all, both bars get weight 1 and split the width equally.
        if (support == 0 && notSupport == 0) {

            supportParam.width = 0;
            supportParam.weight = 1;

            notSupportParam.width = 0;
            notSupportParam.weight = 1;

        } else if (support == 0 && notSupport != 0) {

            supportParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            supportParam.weight = 0;

            notSupportParam.width = 0;
            notSupportParam.weight = 1;

        } else if (support != 0 && notSupport == 0) {

            supportParam.width = 0;
            supportParam.weight = 1;

            notSupportParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            notSupportParam.weight = 0;
        } else {

            // The weights are the raw counts. For example, 3 supports and 1 non-support give
            // weights 3 and 1, so the support bar gets three quarters of the shared width.
            supportParam.width = 0;
            supportParam.weight = support;

            notSupportParam.width = 0;
            notSupportParam.weight = notSupport;

        }
    }

    /**
     * Returns null when there is no user id to compare against, no talk, or no entries. The Talk
     * is placed on the left only when the speaker's userId equals the given initiator userId.
     */
    private Talk convert(String userId, FeudPost.OneTalk oneTalk, String postId) {
        if (userId == null || oneTalk == null || oneTalk.content == null || oneTalk.content.size() < 1)
            return null;

        List<FeudPost.TalkInfo> content = oneTalk.content;

        Talk talk = new Talk(postId);

        if (userId.equals(oneTalk.userId)) {
            talk.isLeft = true;
        }

        List<Picture> pictures = new ArrayList<>(3);

        // The first TEXT entry whose text is not null becomes the content, and later texts are
        // ignored. Pictures are kept in order up to three, and other entry types are skipped. For
        // example, [PICTURE, TEXT a, TEXT b, PICTURE, PICTURE] gives content a and three pictures.
        for (FeudPost.TalkInfo info : content) {
            if (info.type == FeudPost.TalkInfo.TalkType.TEXT) {
                if (talk.content == null) {
                    talk.content = info.text;
                }
            } else if (info.type == FeudPost.TalkInfo.TalkType.PICTURE) {
                if (pictures.size() < 3) {
                    pictures.add(new Picture(info.small, info.middle, info.large));
                }
            }
        }

        // pictures is always a non-null list, and it is empty when there are no picture entries.
        talk.pictures = pictures;

        return talk;
    }

    /**
     * Click handler for the initiator's avatar and name. It records a browse and then opens the
     * initiator's role screen, and the view's context must be an Activity for the cast.
     */
    void master_card() {
        if (mPost == null || mPost.roleInfo == null) return;
        NetworkServiceApi.browsePost(getContext(), mPost.postId);
        FeudPost.RoleInfo role = mPost.roleInfo.get(0);
        QueryRoleInfoRequest request = new QueryRoleInfoRequest();
        request.gameId = mPost.gameId;
        request.userId = role.userId;
        request.roleId = role.roleId;
        // The third argument is true exactly when the post was published anonymously.
        if (1 == mPost.isRoleAnonymous) {
            MyRoleFragment.go((Activity) getContext(), request, true);
        } else {
            MyRoleFragment.go((Activity) getContext(), request, false);
        }

    }

    /**
     * Click handler for the participant's avatar and name. It always records a browse first, and
     * the path it then takes depends on whether the participant's role carries a user id.
     */
    void participant_card() {
        if (mPost == null || mPost.toRoleInfo == null) return;
        NetworkServiceApi.browsePost(getContext(), mPost.postId);
        FeudPost.RoleInfo role = mPost.toRoleInfo.get(0);
        if (TextUtils.isEmpty(role.userId)) {
            // 当事人没有注册
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.gameId = mPost.gameId;
            roleInfo.gameName = mPost.gameName;
            roleInfo.areaId = mPost.toRoleInfo.get(0).areaId;
            roleInfo.areaName = mPost.toRoleInfo.get(0).areaName;
            roleInfo.serverId = mPost.toRoleInfo.get(0).serverId;
            roleInfo.serverName = mPost.toRoleInfo.get(0).serverName;
            roleInfo.roleName = role.roleName;
            roleInfo.roleId = role.roleId;
            RoleNotRegisteredFragment.go((Activity) getContext(), roleInfo);
        } else {
            // 已经注册的当事人
            // 参与方传false
            QueryRoleInfoRequest request = new QueryRoleInfoRequest();
            request.gameId = mPost.gameId;
            request.userId = role.userId;
            request.roleId = role.roleId;
            MyRoleFragment.go((Activity) getContext(), request, false);
        }
    }

}
