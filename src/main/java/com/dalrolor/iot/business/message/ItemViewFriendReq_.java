/*
 * Builds the friend-request row on top of ItemViewFriendReq. It inflates the
 * item_apply_friend_view layout into the view and then looks up the child views by id. Taps on the
 * avatar, agree and refuse views are sent to queryCard, agree and refuse. The constructor
 * registers the view with its own notifier, and a later onFinishInflate fires that notifier, which
 * calls onViewChanged to fill the view fields and attach the click handlers.
 */
package com.dalrolor.iot.business.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import thirdpart.com.makeramen.RoundedImageView;

public final class ItemViewFriendReq_
        extends ItemViewFriendReq
        implements HasViews, OnViewChangedListener {

    /**
     * Makes sure the layout is inflated only once, even when build has already called
     * onFinishInflate and the framework calls it again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listeners registered in init_. Its notifyViewChanged call in onFinishInflate is
     * what makes onViewChanged run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemViewFriendReq_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creating the view in code never triggers the framework's onFinishInflate, so build calls it
     * directly. Without that call the layout and the view fields would stay empty.
     */
    public static ItemViewFriendReq build(Context context) {
        ItemViewFriendReq_ instance = new ItemViewFriendReq_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_apply_friend_view, this);
            // This must come after inflate, because onViewChanged looks up views that exist only
            // once the layout has been added to this view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so that the static register call attaches the listener to
        // it. The previous notifier is then put back, so other views being set up are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast: the caller's target type must match the view the id points to, or a
        // ClassCastException is thrown where the result is used.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_user_image = (RoundedImageView) hasViews.internalFindViewById(R.id.iv_user_image);
        iv_user_type = (ImageView) hasViews.internalFindViewById(R.id.iv_user_type);
        tv_nickname = (TextView) hasViews.internalFindViewById(R.id.tv_nickname);
        process_layout = (LinearLayout) hasViews.internalFindViewById(R.id.process_layout);
        tv_agree = (TextView) hasViews.internalFindViewById(R.id.tv_agree);
        tv_refuse = (TextView) hasViews.internalFindViewById(R.id.tv_refuse);
        tv_already_agree = (TextView) hasViews.internalFindViewById(R.id.tv_already_agree);
        tv_already_refuse = (TextView) hasViews.internalFindViewById(R.id.tv_already_refuse);
        tv_already_ignore = (TextView) hasViews.internalFindViewById(R.id.tv_already_ignore);
        {
            View view = hasViews.internalFindViewById(R.id.user_image);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ItemViewFriendReq_.this.queryCard();
                    }
                });
            }
        }
        // tv_agree and tv_refuse only get handlers when the layout supplies them. A missing view
        // leaves its field null instead of failing here.
        if (tv_agree != null) {
            tv_agree.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemViewFriendReq_.this.agree();
                }
            });
        }
        if (tv_refuse != null) {
            tv_refuse.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemViewFriendReq_.this.refuse();
                }
            });
        }
    }
}
