/*
 * Renders one friend-finding post as a row: the poster's avatar, grade icon, badge and nickname
 * from the first user-info entry, then a timestamp, a bracketed title, category-tagged content,
 * pictures and an optional filter summary. bind stores the item in post. check_card and
 * checkContent read post when clicks arrive, so they do nothing until bind has run with a non-null
 * item. The widget fields must be assigned (CommonFriendPostView_ does this after inflation)
 * before bind is called. Picture taps, card opens and content taps each report a browse of the
 * post to the server.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.common.callback.Callback;
import com.dalrolor.iot.common.constant.FindFriendPostType;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.model.BriefUserInfo;
import com.dalrolor.iot.model.FindFriendPostTemplate;
import com.dalrolor.iot.model.response.GetFriendPostListResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

public class CommonFriendPostView extends LinearLayout {

    public static final int DEFAULT_CONTENT_MAX_LINE_COUNT = 2;

    /**
     * Package-private so a subclass in this package can assign them once the layout is inflated.
     */
    CustomHeadImageView user_image;
    ImageView iv_grade, iv_badge;
    TextView tv_nickname, tv_time, tv_title, tv_filter;
    SpannableTextView tv_content;
    CustomMultiImageView custom_multi_image_view;
    LinearLayout layout_friend_limit;

    /**
     * The item from the most recent bind, including null. The click handlers and the template
     * callback read it, the callback to detect that the row was rebound.
     */
    private GetFriendPostListResponse.Post post;

    public CommonFriendPostView(Context context) {
        super(context);
    }

    public CommonFriendPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final GetFriendPostListResponse.Post item) {
        // Stored before the null check, so binding null also clears the previous post and turns
        // the click handlers and any pending template response into no-ops.
        this.post = item;

        if (item == null) {
            return;
        }

        // Only the first entry is shown. With a null or empty list, the avatar, grade, nickname
        // and badge keep whatever an earlier bind put there.
        if (item.userInfo != null && item.userInfo.size() > 0) {
            BriefUserInfo briefUserInfo = item.userInfo.get(0);

            // The drawable is looked up by a name built from the level; for example, level 3 gives
            // "R.drawable.grade_3".
            iv_grade.setImageResource(ResourceHelper.getId(getContext(), "R.drawable.grade_" + String.valueOf(briefUserInfo.level)));

            user_image.bind(briefUserInfo.thumbnail, briefUserInfo.userType);

            tv_nickname.setText(briefUserInfo.nickName);

            if (!TextUtils.isEmpty(briefUserInfo.bedgeUrl)) {
                PicassoUtil.show(iv_badge, getContext(), briefUserInfo.bedgeUrl);
                iv_badge.setVisibility(View.VISIBLE);
            } else {
                iv_badge.setVisibility(View.GONE);
            }
        }

        // time is preferred and createTime is the fallback, so a post that has never been updated
        // still shows a time.
        if (!TextUtils.isEmpty(item.time)) {
            tv_time.setText(TimeHelper.toMessageTimeString(item.time, 7));
        } else {
            tv_time.setText(TimeHelper.toMessageTimeString(item.createTime, 7));
        }


        // Empty parts are skipped; for example, area "East", server "S1" and role "Kai" give
        // "[East][S1]Kai", and with no area it is "[S1]Kai".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(item.areaName)) {
            sb.append("[" + item.areaName + "]");
        }

        if (!TextUtils.isEmpty(item.serverName)) {
            sb.append("[" + item.serverName + "]");
        }

        sb.append(item.roleName);

        tv_title.setText(sb.toString());


        SpannableStringBuilder s = new SpannableStringBuilder();
        s.append("#" + FindFriendPostType.getMsg(item.category) + "# ");
        // The span is set before the content is appended and is exclusive at both ends, so only
        // the "#category# " prefix gets the colour and the post text does not inherit it.
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#348CD0")), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(item.content))
            s.append(item.content);
        tv_content.setText(s);


        // The picture strip reports a browse of this post through the callback whenever it is
        // used.
        custom_multi_image_view.bind(item.pictures, new Callback() {
            @Override
            public void callback() {
                NetworkServiceApi.browsePost(getContext(), item.postId);
            }
        });

        // With no filters the limit row is hidden at once; otherwise its visibility is left as it
        // was until the template for item.gameId arrives.
        if (item.filter == null || item.filter.size() < 1) {
            layout_friend_limit.setVisibility(View.GONE);
        } else {
            NetworkServiceApi.getFindFriendPostTemplate(getContext(), item.gameId, new GReqCallback<FindFriendPostTemplate>() {
                @Override
                protected void onSuccess(FindFriendPostTemplate response) {
                    // A response for an item that is no longer bound is ignored.
                    if (CommonFriendPostView.this.post != item) {
                        return;
                    }

                    // An empty template returns without touching the row, so it keeps its current
                    // visibility.
                    if (response == null || response.fields.size() < 1) {
                        return;
                    }

                    // The template turns the post's filter values into display text; an empty
                    // result hides the row instead of showing a blank line.
                    String msg = response.getFilterMsg(item.filter);

                    if (TextUtils.isEmpty(msg)) {
                        layout_friend_limit.setVisibility(View.GONE);
                    } else {
                        layout_friend_limit.setVisibility(View.VISIBLE);
                        tv_filter.setText(msg);
                    }
                }
            });
        }
    }

    /**
     * Opens the poster's card for their user and role, passing the post id, then reports the
     * browse.
     */
    void check_card() {
        if (post == null) {
            return;
        }

        MyCardFragment.go(getContext(), post.userId, post.roleId, post.postId);

        NetworkServiceApi.browsePost(getContext(), post.postId);
    }

    void checkContent() {
        if (post == null) {
            return;
        }

        // Removes the line cap only when the laid-out text has fewer than 4 lines; otherwise the
        // current limit stays. The browse is reported in both cases.
        if (tv_content.getLineCount() < 4) {
            tv_content.setMaxLines(Integer.MAX_VALUE);
        }

        NetworkServiceApi.browsePost(getContext(), post.postId);
    }
}
