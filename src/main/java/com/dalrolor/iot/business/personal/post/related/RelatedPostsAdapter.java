/*
 * List adapter for related posts that picks one of three row views from each item's postType and
 * binds the first entry of the matching post list. ListView recycling by view type lets a
 * convertView be cast straight to the row class chosen for that type.
 */
package com.dalrolor.iot.business.personal.post.related;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrolor.iot.business.home.fresh.ItemFreshNewsView;
import com.dalrolor.iot.business.home.fresh.ItemFreshNewsView_;
import com.dalrolor.iot.business.personal.post.my.ItemFeudPostView;
import com.dalrolor.iot.business.personal.post.my.ItemFeudPostView_;
import com.dalrolor.iot.model.response.GetPostsResponse;
import com.dalrolor.mcommon.compt.ArrayAdapterCompat;

public class RelatedPostsAdapter extends ArrayAdapterCompat<GetPostsResponse.Post> {
    public RelatedPostsAdapter(Context context) {
        super(context);
    }


    @Override
    public int getViewTypeCount() {
        // Four types cover postType values 0 to 3; ListView requires getItemViewType to return a
        // value from 0 to this count minus one.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The server's postType is used directly as the view type, so a value outside 0 to 3
        // breaks ListView's recycling.
        return getItem(position).postType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //根据viewType不同，即不同帖子,获取帖子类型，加载不同的视图
        int viewTypeId = getItemViewType(position);
        GetPostsResponse.Post item = getItem(position);
        View viewRet = null;
        // Type 0 uses the friend row, types 2 and 3 share the fresh-news row, and every other
        // type, such as 1, falls to the feud row.
        if (viewTypeId == 0) {
            ItemRelatedFriendPostView friendView;
            // A recycled view comes from the same view type, so the cast to the friend row matches
            // what was built for it.
            if (convertView == null) {
                friendView = ItemRelatedFriendPostView_.build(getContext());
            } else {
                friendView = (ItemRelatedFriendPostView) convertView;
            }
            // Only the first friend post is shown; a null or empty list returns the view unbound.
            if (item.friendPost != null && item.friendPost.size() > 0) {
                friendView.bind(item.friendPost.get(0));
            }
            viewRet = friendView;
        } else if (viewTypeId == 2 || viewTypeId == 3) {
            ItemFreshNewsView freshView;
            if (convertView == null) {
                freshView = ItemFreshNewsView_.build(getContext());
            } else {
                freshView = (ItemFreshNewsView) convertView;
            }
            if (item.freshPost != null && item.freshPost.size() > 0) {
                freshView.bind(item.freshPost.get(0));
            }
            viewRet = freshView;
        } else {
            ItemFeudPostView forumView;
            if (convertView == null) {
                forumView = ItemFeudPostView_.build(getContext());
            } else {
                forumView = (ItemFeudPostView) convertView;
            }
            if (item.forumPost != null && item.forumPost.size() > 0) {
                forumView.bind(item.forumPost.get(0));
            }
            viewRet = forumView;
        }
        return viewRet;
    }
}
