/*
 * Fills one comment row from a Remark each time the adapter binds it. bind takes the first entry
 * of postUserInfo as the post's author and writes the commenter's nickname, the comment text and
 * the author name. The commenter's nickname and the replied-to name get the 楼主 label when they
 * match that author. bind also shows the post image only when there is a URL, joins the post tag
 * and content, and attaches click listeners. Those listeners open the commenter's card or the post
 * detail for the current item.
 */
package com.dalrolor.iot.business.message.comment;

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
import com.dalrolor.iot.model.response.GetUserRemarksResponse;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.Bindable;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

public class ItemCommentView extends LinearLayout implements Bindable<GetUserRemarksResponse.Remark> {

    /**
     * These view fields are filled by ItemCommentView_.onViewChanged after inflation and must be
     * set before bind runs.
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

    public ItemCommentView(Context context) {
        super(context);
    }

    public ItemCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(final GetUserRemarksResponse.Remark item) {

        tv_game.setText(item.gameName);
        user_image.bind(item.thumbnail, item.userType);
        tv_time.setText(TimeHelper.toMessageTimeString(item.time, 7));
        BriefUserInfo postUser = null;
        // A null or empty postUserInfo leaves postUser null, which sends bind to the branch
        // without 楼主 labels.
        if(item.postUserInfo != null &&  item.postUserInfo.size() > 0){
            postUser = item.postUserInfo.get(0);
        }
        // The nickname, comment text and author name are written on every bind; the 楼主 labels
        // need a known post author.
        if(postUser != null){
            String nickname = item.nickName;
            // If the post author has userId "u1" and the commenter is "u1" with nickname "Ann",
            // the row shows "楼主(Ann)". A null commenter userId keeps the plain nickname.
            if(item.userId != null && item.userId.equals(postUser.userId))
                nickname = "楼主(" + item.nickName + ")";
            tv_nickname.setText(nickname);
            if(!TextUtils.isEmpty(item.replyTo)){
                String replyName = item.replyToName;
                // replyTo is non-empty at this point, so equals can be called on it directly.
                if(item.replyTo.equals(postUser.userId))
                    replyName = "楼主(" + item.replyToName + ")";

                tv_comment.setText("回复【" + replyName + "】：" + item.content);
            }
            else{
                tv_comment.setText(item.content);
            }

            tv_post_author_nickname.setText(postUser.nickName);
        }
        else{
            tv_nickname.setText(item.nickName);
            tv_comment.setText(TextUtils.isEmpty(item.replyTo) ? item.content : "回复【" + item.replyToName + "】：" + item.content);
            // The author name is cleared so that a reused row does not keep the author from an
            // earlier bind.
            tv_post_author_nickname.setText("");
        }

        // GONE removes the image's space when the post has no picture URL.
        if(TextUtils.isEmpty(item.postPicUrl)){
            iv_post_image.setVisibility(View.GONE);
        }
        else{
            iv_post_image.setVisibility(View.VISIBLE);
            PicassoUtil.show(iv_post_image, getContext(), item.postPicUrl);
        }

        // The tag and content are joined by one space only when both are present. A tag "T" with
        // content "hi" gives "T hi", either one alone gives just that text, and neither gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(item.posttag)){
            sb.append(item.posttag);
        }
        if(!TextUtils.isEmpty(item.postContent)){
            if(sb.length() > 0)
                sb.append(" ");
            sb.append(item.postContent);
        }

        tv_post_content.setText(sb.toString());


        NoFastClickListener onClickItem = new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // When IsRoleAnonymous is 1, clicking the avatar or nickname does nothing.
                if(item.IsRoleAnonymous != 1)
                    MyCardFragment.go(getContext(), item.userId);
            }
        };
        // New listeners are created on every bind and replace the old ones, so each click acts on
        // the item currently bound.
        user_image.setOnClickListener(onClickItem);
        tv_nickname.setOnClickListener(onClickItem);


        NoFastClickListener onClickReply = new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The reply button passes the commenter's id and nickname along with the post id.
                // The post area below passes only the post id.
                FreshNewsDetailFragment.go(getContext(), item.postId, item.userId, item.nickName);
            }
        };

        tv_reply.setOnClickListener(onClickReply);
        layout_post.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                FreshNewsDetailFragment.go(getContext(), item.postId);
            }
        });
    }
}
