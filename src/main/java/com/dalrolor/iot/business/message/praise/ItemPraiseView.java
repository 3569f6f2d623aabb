/*
 * Renders one praise entry: bind fills the header, the post preview and the click targets from a
 * GetUserPraisesResponse.Praise. The view fields start null and are assigned only once the
 * ItemPraiseView_ subclass inflates its layout and runs onViewChanged, so bind must come after
 * that. Each click handler captures the bound item, so rebinding a recycled view replaces the
 * handlers with ones for the new item.
 */
package com.dalrolor.iot.business.message.praise;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.business.personal.post.feud.FreshNewsDetailFragment;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.widget.CustomHeadImageView;
import com.dalrolor.iot.model.BriefUserInfo;
import com.dalrolor.iot.model.response.GetUserPraisesResponse;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.Bindable;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

public class ItemPraiseView extends LinearLayout implements Bindable<GetUserPraisesResponse.Praise> {
    /**
     * Package-private so the subclass can assign them from the inflated layout; each stays null
     * until that happens.
     */
    TextView tv_game;
    CustomHeadImageView user_image;
    TextView tv_nickname;
    TextView tv_time;
    TextView tv_reply;
    SpannableTextView tv_comment;

    ImageView iv_post_image;
    TextView tv_post_author_nickname;
    SpannableTextView tv_post_content;

    RelativeLayout layout_post;

    public ItemPraiseView(Context context) {
        super(context);
    }

    public ItemPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void bind(final GetUserPraisesResponse.Praise item) {

        tv_game.setText(item.gameName);
        user_image.bind(item.thumbnail, item.userType);
        tv_time.setText(TimeHelper.toMessageTimeString(item.time, 7));


        // Only the first postUserInfo entry is used. With a null or empty list, the nickname shows
        // the plain nickname, the comment is still set and the author view is cleared.
        tv_nickname.setText(item.nickName);
        tv_comment.setText("赞了这个帖子");
        tv_post_author_nickname.setText("");
        if (item.postUserInfo != null && item.postUserInfo.size() > 0) {

            BriefUserInfo user = item.postUserInfo.get(0);

            String nickName = item.nickName;
            // The prefix is added only when the praiser's userId equals the first post user's
            // userId; a null item.userId skips the comparison, so the plain nickname stays.
            if (item.userId != null && item.userId.equals(user.userId)) {
                nickName = "楼主(" + item.nickName + ")";
            }
            tv_nickname.setText(nickName);
            tv_comment.setText("赞了这个帖子");
            tv_post_author_nickname.setText(user.nickName);


        }


        // A null or empty URL hides the thumbnail; otherwise the thumbnail is made visible again,
        // which matters because a recycled view may have hidden it for an earlier item.
        if (TextUtils.isEmpty(item.postPicUrl)) {
            iv_post_image.setVisibility(View.GONE);
        } else {
            iv_post_image.setVisibility(View.VISIBLE);
            PicassoUtil.show(iv_post_image, getContext(), item.postPicUrl);
        }



        // Tag and content are joined with a single space only when both are present: tag "A" and
        // content "B" give "A B", only content "B" gives "B", and both empty give an empty string.
        StringBuilder sb = new StringBuilder();



        if (!TextUtils.isEmpty(item.posttag)) {
            sb.append(item.posttag);
        }
        if (!TextUtils.isEmpty(item.postContent)) {
            if (sb.length()>0){
                sb.append(" ");
            }
            sb.append(item.postContent);
        }
        tv_post_content.setText(sb.toString());

        // Avatar and nickname share one listener, and both open the praiser's card by item.userId.
        NoFastClickListener onClickNickname = new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                MyCardFragment.go(getContext(), item.userId);
            }
        };
        user_image.setOnClickListener(onClickNickname);
        tv_nickname.setOnClickListener(onClickNickname);

        // The reply link passes the praiser's id and nickname to the post detail, while a tap on
        // the post area opens the same post with only its id.
        tv_reply.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                FreshNewsDetailFragment.go(getContext(), item.postId, item.userId, item.nickName);
            }
        });

        layout_post.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                FreshNewsDetailFragment.go(getContext(), item.postId);
            }
        });
    }
}
