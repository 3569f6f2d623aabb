/*
 * Concrete ApplyFriendItemView that inflates the row layout and connects its views. The
 * constructor registers this object with its own notifier. onFinishInflate then inflates
 * item_apply_friend_view into this layout once and fires the notifier. That runs onViewChanged,
 * which fills the parent's view fields and sends clicks on the avatar, agree and refuse to
 * queryCard, agree and refuse. Creating a row through build runs this whole sequence, so bind can
 * be called as soon as build returns.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.content.Context;
import android.view.View;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApplyFriendItemView_ extends ApplyFriendItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ApplyFriendItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code never gets onFinishInflate from an XML inflater, so build calls it
     * directly to inflate the layout and assign the fields.
     */
    public static ApplyFriendItemView build(Context context) {
        ApplyFriendItemView_ view = new ApplyFriendItemView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root adds the layout's children inside this LinearLayout.
            inflate(getContext(), R.layout.item_apply_friend_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps the static current notifier for this view's own, registers this listener with it,
        // then puts the previous one back, so the listener is tied to this instance only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_user_image = hasViews.internalFindViewById(R.id.iv_user_image);
        iv_user_type = hasViews.internalFindViewById(R.id.iv_user_type);
        tv_nickname = hasViews.internalFindViewById(R.id.tv_nickname);
        process_layout = hasViews.internalFindViewById(R.id.process_layout);
        tv_agree = hasViews.internalFindViewById(R.id.tv_agree);
        tv_refuse = hasViews.internalFindViewById(R.id.tv_refuse);
        tv_already_agree = hasViews.internalFindViewById(R.id.tv_already_agree);
        tv_already_refuse = hasViews.internalFindViewById(R.id.tv_already_refuse);
        // The avatar click uses the user_image id, not iv_user_image. Each listener is attached
        // only when its id exists in the layout, so a missing view just gets no click handling.
        View view_user_image = hasViews.internalFindViewById(R.id.user_image);
        if (view_user_image != null) {
            view_user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplyFriendItemView_.this.queryCard();
                }
            });
        }
        if (tv_agree != null) {
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplyFriendItemView_.this.agree();
                }
            });
        }
        if (tv_refuse != null) {
            tv_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplyFriendItemView_.this.refuse();
                }
            });
        }
    }
}
