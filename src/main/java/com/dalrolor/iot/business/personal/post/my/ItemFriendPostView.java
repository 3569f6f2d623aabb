/*
 * Binds a friend post to one row. The shared header goes to common_post_view, applicant and
 * accepted counts go to text views, and a status label is set. The child view fields are not
 * assigned in this class.
 */
package com.dalrolor.iot.business.personal.post.my;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.common.widget.CommonFriendPostView;
import com.dalrolor.iot.model.response.GetFriendPostListResponse;
import com.dalrolor.mcommon.xwidget.Bindable;

/**
 * 友邻帖子列表Item视图
 */
public class ItemFriendPostView extends LinearLayout implements Bindable<GetFriendPostListResponse.Post> {

    CommonFriendPostView common_post_view;

    TextView tv_apply_total_count;

    TextView tv_agree_count;

    TextView tv_status;

    public ItemFriendPostView(Context context) {
        super(context);
    }

    @Override
    public void bind(GetFriendPostListResponse.Post item) {
        // Returns early on null, so a recycled row keeps its earlier text.
        if (item == null) {
            return;
        }
        common_post_view.bind(item);

        tv_apply_total_count.setText(String.valueOf(item.applicants));
        tv_agree_count.setText(String.valueOf(item.accepts));

        // Only postStatus 1 reads "详情"; every other value, including 0, reads "已关闭".
        if (item.postStatus == 1) {
            tv_status.setText("详情");
        } else {
            tv_status.setText("已关闭");
        }
    }
}
