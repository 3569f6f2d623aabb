/*
 * Adapter for the hot-post list that picks the row view from each post's postType. Friend posts
 * use ItemHotFriendPostView and all other types use ItemHotFreshNewsView, built when there is no
 * view to reuse. The first inner item gets the outer post's postMark and isTop before it is bound.
 */
package com.dalrolor.iot.business.home.hot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.iot.common.constant.PostType;
import com.dalrolor.iot.model.FreshNews;
import com.dalrolor.iot.model.response.GetFriendPostListResponse;
import com.dalrolor.iot.model.response.GetPostsResponse;
import com.dalrolor.mcommon.compt.ArrayAdapterCompat;

/**
 * 风采区的列表
 */

public class HotPostListAdapter extends ArrayAdapterCompat<GetPostsResponse.Post> {

    public HotPostListAdapter(Context context) {
        super(context);
    }


    @Override
    public int getItemViewType(int position) {
        // The postType value is used as the view type and must lie from 0 to 3 to fit the count of
        // 4.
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
            ItemHotFriendPostView view;
            if (convertView == null) {
                view = ItemHotFriendPostView_.build(getContext());
            } else {
                // Reuse is safe because getItemViewType keeps friend rows and the other rows
                // apart.
                view = (ItemHotFriendPostView) convertView;
            }

            // When friendPost is null or empty, bind is skipped and a reused view keeps its
            // earlier content.
            if (model.friendPost != null && model.friendPost.size() > 0) {
                GetFriendPostListResponse.Post viewModel = model.friendPost.get(0);
                // Writes the outer values onto the shared inner model itself rather than a copy.
                viewModel.postMark = model.postMark;
                viewModel.isTop = model.isTop;
                view.bind(viewModel);
            }

            return view;
        } else {
            ItemHotFreshNewsView view;
            if (convertView == null) {
                view = ItemHotFreshNewsView_.build(getContext());
            } else {
                view = (ItemHotFreshNewsView) convertView;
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
