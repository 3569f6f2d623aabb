/*
 * Fills one comment row under a fresh-news post, taking the post detail from the
 * FreshNewsDetailFragment that is current in the hosting GenericFragmentActivity. The first
 * freshuserInfo entry marks the host: the host's name gets a 楼主 label, and when the post's role is
 * anonymous the grade and badge icons are hidden and the click does nothing. bind stores the
 * comment, post and hostUserId in fields, and checkUserCard repeats the anonymity test from them.
 */
package com.dalrolor.iot.business.personal.post.feud;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.common.activity.GenericFragmentActivity;
import com.dalrolor.iot.common.widget.CustomHeadImageView;
import com.dalrolor.iot.model.Comment;
import com.dalrolor.iot.model.FreshNewsDetail;
import com.dalrolor.mcommon.util.PicassoUtil;
import com.dalrolor.mcommon.util.ResourceHelper;
import com.dalrolor.mcommon.util.TimeHelper;
import com.dalrolor.mcommon.xwidget.Bindable;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_comment_view)
public class ItemFreshNewsCommentView extends LinearLayout implements Bindable<Comment> {

    @ViewById
    TextView tv_nickname, tv_time, tv_content;

    @ViewById
    CustomHeadImageView user_image;

    @ViewById
    ImageView iv_grade,iv_badge;

    private Comment comment;

    private FreshNewsDetail post;

    /**
     * Only assigned when freshuserInfo has an entry, so on a row that has been bound before it may
     * still hold the previous post's host id; on a new row it is null.
     */
    private String hostUserId;


    public ItemFreshNewsCommentView(Context context) {
        super(context);
    }

    public ItemFreshNewsCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public void bind(Comment comment) {

        if (comment == null)
            return;
        this.comment = comment;
        // Needs a GenericFragmentActivity context whose current fragment is a
        // FreshNewsDetailFragment; any other setup throws ClassCastException.
        FreshNewsDetailFragment fragment = (FreshNewsDetailFragment) ((GenericFragmentActivity)getContext()).getCurrentFragment();
        post=fragment.getPostDetail();
        if(post != null && post.freshuserInfo!=null && post.freshuserInfo.size()>0){
            hostUserId=post.freshuserInfo.get(0).userId;
        }
        String nickName = comment.nickName;
        boolean isAnonymous = false;
        // For example, if the host id is "7" and the commenter id is "7", the name becomes
        // 楼主(nickname), and the icons are hidden only when IsRoleAnonymous is 1.
        if (comment.userId!=null && comment.userId.equals(hostUserId)) {
            nickName = "楼主("+comment.nickName+")";
            if(post!=null && post.IsRoleAnonymous ==1)
            {
                iv_grade.setVisibility(View.GONE);
                iv_badge.setVisibility(View.GONE);
                isAnonymous=true;
            }
        }

        user_image.bind(comment.thumbnail,comment.userType);

        tv_nickname.setText(nickName);
        tv_time.setText(TimeHelper.toMessageTimeString(comment.time,7));
        // In the anonymous case this block is skipped, which keeps the grade and badge views
        // hidden from above.
        if(!isAnonymous){

            // The resource name is built from the level, so level 3 looks up "R.drawable.grade_3"
            // through ResourceHelper.getId.
            iv_grade.setImageResource(ResourceHelper.getId(getContext(),
                    "R.drawable.grade_" + String.valueOf(comment.level)));
            iv_grade.setVisibility(View.VISIBLE);
            // Each row either loads its badge or hides the view, so a recycled row never shows a
            // badge left over from another comment.
            if (!TextUtils.isEmpty(comment.bedgeUrl)) {
                PicassoUtil.show(iv_badge, getContext(), comment.bedgeUrl);
                iv_badge.setVisibility(View.VISIBLE);
            } else {
                iv_badge.setVisibility(View.GONE);
            }
        }


        String content ;
        if (TextUtils.isEmpty(comment.replyToName)) {
            content = comment.content;
        }else {
            String to = comment.replyToName;
            // Only a reply to the host is relabelled; replies to others keep replyToName as it is.
            if (comment.replyTo != null && comment.replyTo.equals(hostUserId)) {
                to = "楼主("+comment.replyToName+")";
            }
            content = "回复【" + to + "】：" + comment.content;
        }
        tv_content.setText(content);

    }

    @Click
    void checkUserCard() {
        if (comment == null || post == null )
            return;
        // Anonymous means the host is the commenter and the post's IsRoleAnonymous is 1; such
        // comments open no card.
        boolean isAnonymous= comment.userId!=null && comment.userId.equals(hostUserId) && post.IsRoleAnonymous ==1;
        if(!isAnonymous) {
            MyCardFragment.go(getContext(), comment.userId, null, post.postId);
        }

    }


}
