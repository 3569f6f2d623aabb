/*
 * Displays one fresh-news item: the author's avatar, nickname, grade and badge, a relative time, a
 * title line, tag-prefixed content text and pictures. CommonFreshNewsView_ assigns the child views
 * after inflation. bind then fills them from a FreshNews and keeps it in post, and checkUserCard
 * reads post when the avatar or nickname is tapped. Plain news titles show the item's own area,
 * server and role. Feud news titles show the first mentioned role after a grey two-character
 * prefix.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.common.callback.Callback;
import com.dalrolor.iot.common.constant.PostType;
import com.dalrolor.iot.model.BriefUserInfo;
import com.dalrolor.iot.model.FreshNews;
import com.dalrolor.iot.model.FreshNewsDetail;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

public class CommonFreshNewsView extends LinearLayout {

    CustomHeadImageView user_image;

    TextView tv_nickname;

    ImageView iv_grade, iv_badge;

    TextView tv_time;

    TextView tv_title;

    SpannableTextView tv_content;

    CustomMultiImageView custom_multi_image_view;

    public CommonFreshNewsView(Context context) {
        super(context);
    }

    public CommonFreshNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the last item passed to bind; checkUserCard does nothing while it is null.
     */
    private FreshNews post;

    public void bind(final FreshNews item) {
        post = item;

        // The author block is updated only when there is at least one user entry, and it always
        // uses the first. Otherwise the previous values stay.
        if (item.freshuserInfo != null && item.freshuserInfo.size() > 0) {
            BriefUserInfo briefUserInfo = item.freshuserInfo.get(0);
            user_image.bind(briefUserInfo.thumbnail, briefUserInfo.userType);

            // An anonymous feud item shows the anonymous label in black and hides the grade and
            // badge. Otherwise the nickname is blue.
            if (item.postType == PostType.FRESH_NEWS_OF_FEUD && item.IsRoleAnonymous == 1) {
                tv_nickname.setTextColor(getResources().getColor(R.color.font_black));
                tv_nickname.setText("匿名");
                iv_grade.setVisibility(GONE);
                iv_badge.setVisibility(GONE);
            } else {
                tv_nickname.setTextColor(getResources().getColor(R.color.font_blue));
                tv_nickname.setText(briefUserInfo.nickName);
                // The grade icon is looked up by a name built from the level, so level 3 asks
                // ResourceHelper for grade_3.
                iv_grade.setImageResource(ResourceHelper.getId(getContext(), "R.drawable.grade_" + String.valueOf(briefUserInfo.level)));
                iv_grade.setVisibility(VISIBLE);

                if (!TextUtils.isEmpty(briefUserInfo.bedgeUrl)) {
                    PicassoUtil.show(iv_badge, getContext(), briefUserInfo.bedgeUrl);
                    iv_badge.setVisibility(VISIBLE);
                } else {
                    iv_badge.setVisibility(GONE);
                }
            }
        }

        // Without a time, the time text is left as it was.
        if (!TextUtils.isEmpty(item.time)) {
            tv_time.setText(TimeHelper.toMessageTimeString(item.time, 7));
        }

        if (item.postType == PostType.FRESH_NEWS) {
            // Empty area or server parts are dropped together with their brackets. For example,
            // area East, server S1 and role Ann give [East][S1]Ann, and a missing area gives
            // [S1]Ann.
            StringBuilder title = new StringBuilder();
            if (!TextUtils.isEmpty(item.areaName)) {
                title.append("[" + item.areaName + "]");
            }
            if (!TextUtils.isEmpty(item.serverName)) {
                title.append("[" + item.serverName + "]");
            }
            title.append(item.roleName);
            tv_title.setText(title.toString());
        } else if (item.postType == PostType.FRESH_NEWS_OF_FEUD) {
            // For other post types, or when there is no mentioned role, the title is not updated.
            if (item.toRoleInfo != null && item.toRoleInfo.size() > 0) {
                RoleInfo toRoleInfo = item.toRoleInfo.get(0);
                StringBuilder title = new StringBuilder();
                if (!TextUtils.isEmpty(toRoleInfo.areaName)) {
                    title.append("[" + toRoleInfo.areaName + "]");
                }
                if (!TextUtils.isEmpty(toRoleInfo.serverName)) {
                    title.append("[" + toRoleInfo.serverName + "]");
                }
                title.append(toRoleInfo.roleName);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("提到" + title.toString());
                // The prefix is two characters long, so span 0 to 2 colours it grey and span 2 to
                // the end colours the role title black.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.font_grey)), 0, 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(
                                getResources().getColor(R.color.font_black)),
                        2, spannableStringBuilder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_title.setText(spannableStringBuilder);
            }
        }

        // 详情中不限制内容行数
        if (item instanceof FreshNewsDetail) {
            tv_content.setMaxLines(Integer.MAX_VALUE);
        }


        // The tag is coloured and joined to the content by one space. For example, tag #tip and
        // content hello give "#tip hello" with the first four characters coloured. When both are
        // empty, the content view is hidden.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(item.posttag)) {
            spannableStringBuilder.append(item.posttag);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(
                            Color.parseColor("#348CD0")), 0, item.posttag.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(item.content)) {
            if (spannableStringBuilder.length() > 0) {
                spannableStringBuilder.append(" ");
            }
            spannableStringBuilder.append(item.content);
        }

        if (spannableStringBuilder.length() < 1) {
            tv_content.setVisibility(GONE);
        } else {
            tv_content.setVisibility(VISIBLE);
            tv_content.setText(spannableStringBuilder);
        }

        // The callback records a browse of this post whenever CustomMultiImageView invokes it.
        custom_multi_image_view.bind(item.freshpictures, new Callback() {
            @Override
            public void callback() {
                NetworkServiceApi.browsePost(getContext(), item.postId);
            }
        });
    }

    /**
     * Click handler for the avatar and nickname. The browse is recorded even for anonymous posts,
     * which then stop without opening a card. Without a user entry it also stops without opening a card.
     */
    void checkUserCard() {

        // With no item bound, even the browse is skipped.
        if (post == null) return;

        NetworkServiceApi.browsePost(getContext(), post.postId);

        if (post.postType == PostType.FRESH_NEWS_OF_FEUD && post.IsRoleAnonymous == 1) {
            return;
        }

        if (post.freshuserInfo == null || post.freshuserInfo.size() == 0) {
            return;
        }

        // The card uses the first user entry's userId together with the item's own roleId and
        // postId.
        MyCardFragment.go(getContext(), post.freshuserInfo.get(0).userId, post.roleId, post.postId);
    }
}
