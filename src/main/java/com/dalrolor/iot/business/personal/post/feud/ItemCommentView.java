/*
 * Fills one comment row on a feud post detail screen, taking the post from the hosting
 * FeudPostDetailActivity. When the commenter or the reply target matches the user in the post's
 * first roleInfo entry or first toRoleInfo entry, their name is swapped for a fixed role label.
 * bind stores the comment and post in fields, and checkUserCard reads them on a click, so a row
 * does nothing when clicked before it is bound. A click opens MyRoleFragment for the two role
 * users and MyCardFragment for anyone else.
 */
package com.dalrolor.iot.business.personal.post.feud;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.personal.info.MyCardFragment;
import com.dalrolor.iot.business.personal.info.MyRoleFragment;
import com.dalrolor.iot.model.Comment;
import com.dalrolor.iot.model.FeudPost;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.mcommon.xwidget.Bindable;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_comment_view)
public class ItemCommentView extends LinearLayout implements Bindable<Comment> {

    @ViewById
    TextView tv_nickname, tv_time, tv_content;

    /**
     * Set by bind and read by checkUserCard, so the click handler sees the last comment bound into
     * this recycled row.
     */
    private Comment comment;

    private FeudPost post;

    public ItemCommentView(Context context) {
        super(context);
    }

    public ItemCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public void bind(Comment comment) {
        if (comment == null)
            return;
        this.comment = comment;
        // The view's context must be a FeudPostDetailActivity, or this cast throws
        // ClassCastException.
        FeudPostDetailActivity activity = (FeudPostDetailActivity) getContext();
        post = activity.getPost();
        // The nickname and content are only written when the post is known and the comment has an
        // author id; the time below is written in every case.
        if (post != null && comment.userId!=null) {
            FeudPost.RoleInfo userRoleInfo = null;
            FeudPost.RoleInfo partyRoleInfo = null;
            // Only index 0 of each list is consulted; further role entries are ignored.
            if (post.roleInfo != null && post.roleInfo.size() > 0) {
                userRoleInfo = post.roleInfo.get(0);
            }
            if (post.toRoleInfo != null && post.toRoleInfo.size() > 0) {
                partyRoleInfo = post.toRoleInfo.get(0);

            }
            String thumbnail = comment.thumbnail;
            String nickName = comment.nickName;
            // For example, if comment.userId is "42" and the first roleInfo userId is also "42",
            // the name shown is "扒主：" plus the role name, or "扒主：匿名" when isRoleAnonymous is 1.
            // The poster check runs first, so a user in both lists gets the poster label.
            if (userRoleInfo!=null && comment.userId.equals(userRoleInfo.userId)) {
                nickName = 1 == post.isRoleAnonymous ? "扒主：匿名" : "扒主：" + userRoleInfo.roleName;
                thumbnail = userRoleInfo.thumbnail;
            } else if (partyRoleInfo!=null && comment.userId.equals(partyRoleInfo.userId)) {
                nickName = "当事人：" + partyRoleInfo.roleName;
                thumbnail = partyRoleInfo.thumbnail;
            }
            tv_nickname.setText(nickName);
            String content ;
            // With an empty or null replyToName the raw content is shown; otherwise the text is
            // prefixed with 回复【target】：.
            if (TextUtils.isEmpty(comment.replyToName)) {
                content = comment.content;
            }else {
                String to = comment.replyToName;
                // Matching uses the replyTo id rather than the displayed name, and the role label
                // replaces replyToName.
                if (userRoleInfo != null && userRoleInfo.userId != null && userRoleInfo.userId.equals(comment.replyTo)) {
                    to = "扒主";
                } else if (partyRoleInfo != null && partyRoleInfo.userId != null && partyRoleInfo.userId.equals(comment.replyTo)) {
                    to = "当事人";
                }
                content = "回复【" + to + "】：" + comment.content;
            }
            tv_content.setText(content);
        }

        tv_time.setText(comment.time);
    }

    @Click
    void checkUserCard() {
        // Both role lists must be non-empty even for an ordinary commenter, so with either list
        // empty a click does nothing.
        if (comment == null || comment.userId==null|| post == null ||post.roleInfo==null || post.roleInfo.size() < 1||post.toRoleInfo==null||post.toRoleInfo.size()<1)
            return;
        FeudPost.RoleInfo userRoleInfo = post.roleInfo.get(0);
        FeudPost.RoleInfo partyRoleInfo = post.toRoleInfo.get(0);
        QueryRoleInfoRequest request = new QueryRoleInfoRequest();
        request.gameId = post.gameId;
        request.userId = comment.userId;
        if (comment.userId.equals(userRoleInfo.userId)) {//扒主
            request.roleId = userRoleInfo.roleId;
            // The boolean tells MyRoleFragment whether the poster's role is anonymous; the party
            // is always opened with false.
            if(1 == post.isRoleAnonymous) {
                MyRoleFragment.go((Activity) getContext(), request,true);
            }else {
                MyRoleFragment.go((Activity) getContext(), request,false);
            }
        } else if (comment.userId.equals(partyRoleInfo.userId)) {//当事人
            request.roleId = partyRoleInfo.roleId;
            MyRoleFragment.go((Activity) getContext(), request,false);
        } else {
            // Anyone who is neither the poster nor the party gets a user card, with the post id
            // passed along.
            MyCardFragment.go((Activity) getContext(), comment.userId,null,post.postId);
        }
    }



}
