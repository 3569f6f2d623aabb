/*
 * Lists the user's own posts, picking a row view by each post's postType. It binds only the first
 * element of the nested list that matches that type. Recycled convertViews are reused by casting
 * them to the row class for their type.
 */
package com.dalrolor.iot.business.personal.post.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.iot.business.home.fresh.ItemFreshNewsView;
import com.dalrolor.iot.business.home.fresh.ItemFreshNewsView_;
import com.dalrolor.iot.model.response.GetPostsResponse;
import com.dalrolor.mcommon.compt.ArrayAdapterCompat;

/**
 * 我发布的帖子列表Adapter
 */
public class MyPostsListAdapter extends ArrayAdapterCompat<GetPostsResponse.Post> {

    public MyPostsListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to lie in 0..3, so postType must stay
        // within those four values.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        GetPostsResponse.Post item = getItem(position);
        return item.postType;//0:友邻, 1:恩仇录, 2:坊间快讯, 3:坊间秀文
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);

        GetPostsResponse.Post item = getItem(position);

        if (itemViewType == 0) {
            ItemFriendPostView view = null;
            if (convertView == null) {
                // A row view is built only when ListView has none to recycle.
                view = ItemFriendPostView_.build(getContext());
            } else {
                // ListView hands back only a view recycled from the same view type, so the cast
                // matches the type chosen above.
                view = (ItemFriendPostView) convertView;
            }
            // A null or empty friendPost list skips bind, so a recycled view keeps the previous
            // post's content.
            if (item.friendPost != null && item.friendPost.size() > 0) {
                view.bind(item.friendPost.get(0));
            }
            return view;
        } else if (itemViewType == 2 || itemViewType == 3) {
            ItemFreshNewsView view = null;
            if (convertView == null) {
                view = ItemFreshNewsView_.build(getContext());
            } else {
                view = (ItemFreshNewsView) convertView;
            }
            if (item.freshPost != null && item.freshPost.size() > 0) {
                view.bind(item.freshPost.get(0));
            }
            return view;
        }

        // Type 1 reaches here, and so does any type other than 0, 2 or 3; it is bound from
        // forumPost.
        ItemFeudPostView view = null;
        if (convertView == null) {
            view = ItemFeudPostView_.build(getContext());
        } else {
            view = (ItemFeudPostView) convertView;
        }
        if (item.forumPost != null && item.forumPost.size() > 0) {
            view.bind(item.forumPost.get(0));
        }
        return view;
    }
}
