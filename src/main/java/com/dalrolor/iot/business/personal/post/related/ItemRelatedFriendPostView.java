/*
 * Row view for one friend post in the related-posts list: bind fills the shared post view, the
 * applicant count and the feedback status text, and always hides the only_in_my_layout section.
 */
package com.dalrolor.iot.business.personal.post.related;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.common.widget.CommonFriendPostView;
import com.dalrolor.iot.model.request.GetRelatedPostsRequest;
import com.dalrolor.iot.model.response.GetFriendPostListResponse;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemRelatedFriendPostView extends LinearLayout implements Bindable<GetFriendPostListResponse.Post> {
    public ItemRelatedFriendPostView(Context context) {
        super(context);
    }

    CommonFriendPostView common_post_view;

    TextView tv_apply_total_count;
    LinearLayout only_in_my_layout;
    TextView tv_status;


    @Override
    public void bind(GetFriendPostListResponse.Post data) {
        // A null post returns early, so the row keeps whatever it last showed.
        if (data == null) {
            return;
        }
        //common_post_view
        common_post_view.bind(data);
        //tv_apply_total_count
        tv_apply_total_count.setText(String.valueOf(data.applicants));
        //only_in_my_layout
        only_in_my_layout.setVisibility(View.GONE);
        //tv_status
        tv_status.setText(GetRelatedPostsRequest.FeedbackStatusClass.getMsg(data.feedbackStatus));
    }


}
