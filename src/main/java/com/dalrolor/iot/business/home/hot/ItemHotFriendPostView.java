/*
 * Row view for a find-friend post in the hot list. It adds the top icon for pinned posts and the
 * game name, then delegates the rest of the row to the embedded friend-post item view.
 */
package com.dalrolor.iot.business.home.hot;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.home.findFriend.FindFriendPostListItemView;
import com.dalrolor.iot.model.response.GetFriendPostListResponse;
import com.dalrolor.mcommon.xwidget.Bindable;

public class ItemHotFriendPostView extends RelativeLayout implements Bindable<GetFriendPostListResponse.Post> {
    FindFriendPostListItemView item_friend_view;
    ImageView iv_hot;
    TextView tv_game;

    public ItemHotFriendPostView(Context context) {
        super(context);
    }

    public void bind(GetFriendPostListResponse.Post model) {
        // Any isTop value other than 1 hides the icon. INVISIBLE keeps its space in the layout,
        // and the reset on each bind clears the icon a recycled row may still show.
        if (model.isTop == 1) {
            iv_hot.setImageResource(R.drawable.ic_top);
            iv_hot.setVisibility(View.VISIBLE);
        } else {
            iv_hot.setVisibility(View.INVISIBLE);
        }
        tv_game.setText(model.gameName);
        this.item_friend_view.bind(model);
    }
}
