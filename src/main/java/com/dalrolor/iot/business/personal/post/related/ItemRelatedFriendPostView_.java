package com.dalrolor.iot.business.personal.post.related;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CommonFriendPostView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ItemRelatedFriendPostView that binds its views and clicks, then calls None().
 */
public final class ItemRelatedFriendPostView_
    extends ItemRelatedFriendPostView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemRelatedFriendPostView_(Context context) {
        super(context);
        init_();
    }

    public static ItemRelatedFriendPostView build(Context context) {
        ItemRelatedFriendPostView_ instance = new ItemRelatedFriendPostView_(context);
        // A view built in code is never finished by an inflater, so this is called here.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates item_related_friend_post_view into this view and binds it, once.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_related_friend_post_view, this);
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
        common_post_view = ((CommonFriendPostView) hasViews.internalFindViewById(R.id.common_post_view));
        tv_apply_total_count = ((TextView) hasViews.internalFindViewById(R.id.tv_apply_total_count));
        tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        only_in_my_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.only_in_my_layout));
    }

}
