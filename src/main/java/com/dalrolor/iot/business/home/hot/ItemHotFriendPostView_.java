package com.dalrolor.iot.business.home.hot;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.business.home.findFriend.FindFriendPostListItemView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_hot_friend_post_view into this row and assigns the view fields of
 * ItemHotFriendPostView.
 */
public final class ItemHotFriendPostView_
    extends ItemHotFriendPostView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even though build() calls onFinishInflate and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemHotFriendPostView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand, because a view built in code is never inflated from XML.
     */
    public static ItemHotFriendPostView build(Context context) {
        ItemHotFriendPostView_ instance = new ItemHotFriendPostView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_hot_friend_post_view, this);
            // Fires onViewChanged so the fields are set before any bind call.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        item_friend_view = ((FindFriendPostListItemView) hasViews.internalFindViewById(R.id.item_friend_view));
        iv_hot = ((ImageView) hasViews.internalFindViewById(R.id.iv_hot));
        tv_game = ((TextView) hasViews.internalFindViewById(R.id.tv_game));
    }

}
