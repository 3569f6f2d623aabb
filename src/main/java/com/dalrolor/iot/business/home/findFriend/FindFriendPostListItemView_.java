/*
 * Builds the item's view tree and connects it to FindFriendPostListItemView. Each constructor
 * registers this object with its own OnViewChangedNotifier. onFinishInflate inflates
 * friend_post_list_item into the view once and fires that notifier. onViewChanged then looks up
 * the widgets by id, fills the parent's fields and attaches click listeners that call chat,
 * apply_friend, more and checkBrowsers. The constructors alone do not inflate, so callers use
 * build.
 */
package com.dalrolor.iot.business.home.findFriend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CommonFriendPostView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindFriendPostListItemView_ extends FindFriendPostListItemView
        implements HasViews, OnViewChangedListener {

    /**
     * build calls onFinishInflate directly, and the framework calls it again after XML inflation.
     * This flag keeps a second copy of the layout from being added.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FindFriendPostListItemView_(Context context) {
        super(context);
        init_();
    }

    public FindFriendPostListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Runs onFinishInflate at once so that the widget fields are set before the adapter calls
     * bind.
     */
    public static FindFriendPostListItemView build(Context context) {
        FindFriendPostListItemView_ instance = new FindFriendPostListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static FindFriendPostListItemView build(Context context, AttributeSet attrs) {
        FindFriendPostListItemView_ instance = new FindFriendPostListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.friend_post_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent hook still runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The process-wide notifier is swapped for this view's own notifier, this listener is
        // registered into it, and the previous notifier is restored, so other views being built
        // are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        common_post_view = (CommonFriendPostView) hasViews.internalFindViewById(R.id.common_post_view);
        layout_bottom = (LinearLayout) hasViews.internalFindViewById(R.id.layout_bottom);
        tv_applicants = (TextView) hasViews.internalFindViewById(R.id.tv_applicants);
        btn_chat = (LinearLayout) hasViews.internalFindViewById(R.id.btn_chat);
        btn_apply = (LinearLayout) hasViews.internalFindViewById(R.id.btn_apply);
        btn_more = (LinearLayout) hasViews.internalFindViewById(R.id.btn_more);
        tv_browsers_count = (TextView) hasViews.internalFindViewById(R.id.tv_browsers_count);
        iv_apply = (ImageView) hasViews.internalFindViewById(R.id.iv_apply);
        iv_top = (ImageView) hasViews.internalFindViewById(R.id.iv_top);
        // This button is kept only locally. It needs a listener but no field.
        View view_btn_check_browsers = hasViews.internalFindViewById(R.id.btn_check_browsers);
        // Each null check means a layout without that id leaves the action unwired instead of
        // crashing.
        if (btn_chat != null) {
            btn_chat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FindFriendPostListItemView_.this.chat();
                }
            });
        }
        if (btn_apply != null) {
            btn_apply.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FindFriendPostListItemView_.this.apply_friend();
                }
            });
        }
        if (btn_more != null) {
            btn_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FindFriendPostListItemView_.this.more();
                }
            });
        }
        if (view_btn_check_browsers != null) {
            view_btn_check_browsers.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FindFriendPostListItemView_.this.checkBrowsers();
                }
            });
        }
    }
}
