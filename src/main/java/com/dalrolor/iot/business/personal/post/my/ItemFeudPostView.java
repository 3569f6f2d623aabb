/*
 * Binds a FeudPost to one row of the user's post list. The shared post header goes to
 * common_feud_view, browse and remark counts go to text views, and the status label reads "详情" for
 * postStatus 1 and "已关闭" for anything else. This class leaves the child view fields unassigned, so
 * bind only works after a subclass has filled them. The comment button opens the post detail at
 * index 1, and the browsers button opens the browser list for the same post.
 */
package com.dalrolor.iot.business.personal.post.my;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.business.home.browse.BrowserListFragment;
import com.dalrolor.iot.business.personal.post.feud.FeudPostDetailActivity_;
import com.dalrolor.iot.common.widget.CommonFeudPostView;
import com.dalrolor.iot.model.FeudPost;
import com.dalrolor.mcommon.xwidget.Bindable;

/**
 * 恩仇录的帖子列表Item视图
 */
public class ItemFeudPostView extends LinearLayout implements Bindable<FeudPost> {
    CommonFeudPostView common_feud_view;

    TextView tv_comment_count;

    LinearLayout btn_comment;

    LinearLayout btn_check_browsers;

    TextView tv_browsers_count;

    TextView tv_status;

    public ItemFeudPostView(Context context) {
        super(context);
    }

    public ItemFeudPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bind(final FeudPost item) {
        // A null item returns before touching any view, so a recycled row keeps whatever it showed
        // last.
        if (item == null) {
            return;
        }
        common_feud_view.bind(item);

        tv_browsers_count.setText(String.valueOf(item.browses));
        tv_comment_count.setText(String.valueOf(item.remarks));

        if (item.postStatus == 1) {
            tv_status.setText("详情");
        } else {
            tv_status.setText("已关闭");
        }

        //进入评论页面
        btn_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeudPostDetailActivity_.intent(getContext()).postId(item.postId).currentIndex(1).start();
            }
        });

        //查看浏览
        btn_check_browsers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so this row must live in an Activity context or
                // the click throws ClassCastException.
                BrowserListFragment.go((Activity) getContext(), item.postId, item.browses);
            }
        });
    }
}
