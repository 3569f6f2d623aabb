/*
 * List item view that renders one question Post: author avatar with a role tag, level and badge
 * icons, nickname, a status label, question text and image, reward, answer count and a time line.
 * bind chooses one of three states: resolved (status 1), answered but unresolved, or not yet
 * answered. Each state decides which of the best-answer and reward sections show and how the time
 * is worded. Tapping the author opens their card through checkUserCard, which uses the post stored
 * by bind.
 */
package com.dalrolor.iot.business.home.ask;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.common.widget.CustomHeadImageView;
import com.dalrolor.iot.common.widget.CustomMultiImageView;
import com.dalrolor.iot.model.Picture;
import com.dalrolor.iotaccountkey.business.gask.ApiClient;
import com.dalrolor.iotaccountkey.business.model.gask.Post;
import com.dalrolor.iotaccountkey.business.model.gask.User;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.mcommon.util.StringUtil;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.Bindable;
import com.dalrolor.mcommon.xwidget.emotionpanel.container.EmotionInfoContainer;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

import java.util.ArrayList;
import java.util.List;

public class ItemAskView extends LinearLayout implements Bindable<Post> {

    RelativeLayout layout_best_answer;

    RelativeLayout layout_not_resolved;

    TextView tv_answer_count;

    CustomMultiImageView custom_multi_image_view;

    SpannableTextView tv_content;

    TextView tv_reward_count;

    CustomHeadImageView user_image;

    ImageView iv_grade;

    ImageView iv_badge;

    TextView tv_nickname;

    TextView tv_time;

    TextView tv_type;

    TextView tv_best_answer_content;

    private Post mPost;

    public ItemAskView(Context context) {
        super(context);
    }

    public ItemAskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing until a post with an author has been bound.
     */
    void checkUserCard() {
        if (mPost == null || mPost.getPostAuther() == null) {
            return;
        }

        MyCardFragment.go(getContext(), mPost.getPostAuther().hjyUserId);
    }

    @Override
    public void bind(Post post) {
        // Stored before the null check, so checkUserCard sees a null or authorless post and does
        // nothing.
        this.mPost = post;

        // A null or authorless post leaves every widget showing whatever it showed before.
        if (post == null || post.getPostAuther() == null) {
            return;
        }

        User user = post.getPostAuther();
        String url = user.getFace();

        // Tag "1" for a GM takes precedence over "2" for an expert in this post's game. An empty
        // tag means no marker.
        String tag = "";
        if (user.isGM()) {
            tag = "1";
        } else if (user.isGameExpert(post.getGameNo())){
            tag = "2";
        }

        user_image.bind(url, tag);

        // Grade drawable is looked up by name; for example, level 3 gives grade_3.
        iv_grade.setImageResource(ResourceHelper.getId(getContext(), "R.drawable.grade_" + user.getLevel()));

        // Badge is shown only for a non-blank URL. Otherwise it is GONE so it takes no space.
        if (!StringUtil.isNull(user.getBadgeUrl(), true)) {
            PicassoUtil.show(iv_badge, getContext(), user.getBadgeUrl());
            iv_badge.setVisibility(View.VISIBLE);
        } else {
            iv_badge.setVisibility(View.GONE);
        }

        tv_nickname.setText(user.getName());

        // Resolved posts show the adopted answer in place of the reward row.
        if (1 == mPost.getStatus()) {
            tv_type.setBackgroundResource(R.drawable.green);
            tv_type.setText("已解决");

            layout_best_answer.setVisibility(View.VISIBLE);
            layout_not_resolved.setVisibility(View.GONE);

            if (mPost != null && mPost.getAdoptedComment() != null) {
                String content = EmotionInfoContainer.convertEmotionToText(mPost.getAdoptedComment().getContent());
                // An adopted answer whose content converts to blank text is shown with an image
                // placeholder label instead.
                if (StringUtil.isNull(content, true)) {
                    tv_best_answer_content.setText("[图片]");
                } else {
                    Spanned spanned = Html.fromHtml(content, ApiClient.imageGetter, null);
                    tv_best_answer_content.setText(spanned);
                }
            } else {
                // Cleared when no adopted comment exists.
                tv_best_answer_content.setText("");
            }

            setTime();

        } else if (mPost.getAnstwerCount() > 0) {
            // Answers exist but none is adopted: blue label, with the reward row shown only for a
            // positive reward.
            tv_type.setBackgroundResource(R.drawable.blue);
            tv_type.setText("未解决");

            layout_best_answer.setVisibility(View.GONE);

            if (mPost.getSoap() > 0) {
                layout_not_resolved.setVisibility(View.VISIBLE);
                tv_reward_count.setText("×" + mPost.getSoap());
            } else {
                layout_not_resolved.setVisibility(View.GONE);
            }

            setTime();

        } else {
            // No answers yet: red label, and the creation time instead of the first-answer delay.
            tv_type.setBackgroundResource(R.drawable.red);
            tv_type.setText("抢答");

            layout_best_answer.setVisibility(View.GONE);

            if (mPost.getSoap() > 0) {
                layout_not_resolved.setVisibility(View.VISIBLE);
                tv_reward_count.setText("×" + mPost.getSoap());
            } else {
                layout_not_resolved.setVisibility(View.GONE);
            }

            tv_time.setText(TimeHelper.toMessageTimeString(TimeHelper.convertTimestamp(mPost.getCreateDate()), 7));
        }

        // Title is parsed as HTML, with inline images loaded through ApiClient's image getter.
        Spanned spanned = Html.fromHtml(mPost.getTitle(), ApiClient.imageGetter, null);
        tv_content.setText(spanned);

        // Holds at most one picture, built from the post's single image URL. An empty list is
        // still passed to bind.
        List<Picture> urlList = new ArrayList<>(1);
        if (!StringUtil.isNull(mPost.getImgUrl(), true)) {
            Picture picture = new Picture(mPost.getImgUrl(), mPost.getImgUrl(), mPost.getUserUploadImgBig(), mPost.getImgUrl());
            urlList.add(picture);
        }
        custom_multi_image_view.bind(urlList, null);

        tv_answer_count.setText(String.valueOf(mPost.getAnstwerCount()));
    }

    /**
     * Words how long after posting the first answer arrived, truncating to whole units. For
     * example, 150 s gives 2 minutes and 7200 s gives 2 hours. At 86400 s or more, the first
     * review time is shown as a formatted time instead.
     */
    private void setTime() {
        boolean shouldShowTime = false;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("提问后");
        int diff = mPost.getFirstAnswerTimeDiffSecond();
        if (diff < 60) {
            stringBuilder.append(diff + "秒");
        } else if (diff < 60 * 60) {
            stringBuilder.append(diff / 60 + "分钟");
        } else if (diff < 60 * 60 * 24) {
            stringBuilder.append(diff / 3600 + "小时");
        } else {
            shouldShowTime = true;
        }

        stringBuilder.append("被抢答");

        if (!shouldShowTime) {
            tv_time.setText(stringBuilder.toString());
        } else {
            tv_time.setText(TimeHelper.toMessageTimeString(TimeHelper.convertTimestamp(mPost.getFirstReviewTime()), 7));
        }
    }
}
