/*
 * Adapter for a mixed post list that picks the row view from each post's postType. Friend posts
 * use FindFriendPostListItemView and every other type uses ItemFreshNewsView. A row is built with
 * its generated build method when there is no view to reuse. The first inner item gets the outer
 * post's postMark and isTop before it is bound.
 */
package com.dalrolor.iot.business.home.fresh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.iot.business.home.findFriend.FindFriendPostListItemView;
import com.dalrolor.iot.business.home.findFriend.FindFriendPostListItemView_;
import com.dalrolor.iot.common.constant.PostType;
import com.dalrolor.iot.model.FreshNews;
import com.dalrolor.iot.model.response.GetFriendPostListResponse;
import com.dalrolor.iot.model.response.GetPostsResponse;
import com.dalrolor.mcommon.compt.ArrayAdapterCompat;

/**
 *
 *
 * 当前的帖子列表数据列表为：
 *
 * 寻队的贴子
 * 新鲜事贴子
 */

public class PostListAdapter extends ArrayAdapterCompat<GetPostsResponse.Post> {

    public PostListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The postType value is used as the view type, so it must lie from 0 to 3 to fit the count
        // of 4 below.
        return getItem(position).postType;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        GetPostsResponse.Post model = getItem(position);

        if (type == PostType.FRIEND_POST) {
            FindFriendPostListItemView view;
            if (convertView == null) {
                view = FindFriendPostListItemView_.build(getContext());
            } else {
                // This cast depends on the list reusing only views of the same type. That holds
                // because getItemViewType separates friend rows from the rest.
                view = (FindFriendPostListItemView) convertView;
            }

            // With a null or empty friendPost list, the view is returned without bind and keeps
            // showing whatever it last held.
            if (model.friendPost != null && model.friendPost.size() > 0) {
                GetFriendPostListResponse.Post viewModel = model.friendPost.get(0);
                // Writes the outer post's postMark and isTop onto the inner model itself, so the
                // row's top icon follows the outer post.
                viewModel.postMark = model.postMark;
                viewModel.isTop = model.isTop;
                view.bind(viewModel);
            }

            return view;
        } else {
            ItemFreshNewsView view;
            if (convertView == null) {
                view = ItemFreshNewsView_.build(getContext());
            } else {
                // Every type other than FRIEND_POST lands here, and all of them share one
                // ItemFreshNewsView row layout.
                view = (ItemFreshNewsView) convertView;
            }

            if (model.freshPost != null && model.freshPost.size() > 0) {
                FreshNews viewModel = model.freshPost.get(0);
                viewModel.postMark = model.postMark;
                viewModel.isTop = model.isTop;
                view.bind(viewModel);
            }

            return view;
        }

    }

}
