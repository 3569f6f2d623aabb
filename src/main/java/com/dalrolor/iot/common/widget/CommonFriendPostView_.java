/*
 * Inflates R.layout.custom_friend_post_view into the parent view, assigns the parent's widget
 * fields by id, and wires the clicks: avatar and nickname call check_card, and content calls
 * checkContent. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate, run by the framework or by build, inflates the layout once and fires that
 * notifier, which calls onViewChanged. Code that creates the view directly must go through build,
 * because a bare constructor does not inflate and leaves the fields null.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonFriendPostView_
        extends CommonFriendPostView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier, so only this view's onViewChanged is triggered by its own inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommonFriendPostView_(Context context) {
        super(context);
        init_();
    }

    public CommonFriendPostView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * The constructor alone does not inflate; calling onFinishInflate here does, so the returned
     * view has its fields set and is ready for bind.
     */
    public static CommonFriendPostView build(Context context) {
        CommonFriendPostView_ instance = new CommonFriendPostView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children must exist before the notification, because onViewChanged finds each one by
            // id under this view.
            inflate(getContext(), R.layout.custom_friend_post_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current static one just long enough to register the
        // listener, then restores the previous one so other views being set up are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; the caller's cast in onViewChanged decides the type.
        return (T) findViewById(id);
    }

    public static CommonFriendPostView build(Context context, AttributeSet attrs) {
        CommonFriendPostView_ instance = new CommonFriendPostView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        user_image = ((CustomHeadImageView) hasViews.internalFindViewById(R.id.user_image));
        tv_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_nickname));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        tv_filter = ((TextView) hasViews.internalFindViewById(R.id.tv_filter));
        tv_content = ((SpannableTextView) hasViews.internalFindViewById(R.id.tv_content));
        custom_multi_image_view = ((CustomMultiImageView) hasViews.internalFindViewById(R.id.custom_multi_image_view));
        layout_friend_limit = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_friend_limit));
        iv_grade = ((ImageView) hasViews.internalFindViewById(R.id.iv_grade));
        iv_badge = ((ImageView) hasViews.internalFindViewById(R.id.iv_badge));
        // Each listener is set only when its view exists; if the layout lacks that id, the field
        // stays null and no click is wired.
        if (user_image != null) {
            user_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommonFriendPostView_.this.check_card();
                }
            });
        }
        if (tv_nickname != null) {
            tv_nickname.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommonFriendPostView_.this.check_card();
                }
            });
        }
        if (tv_content != null) {
            tv_content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommonFriendPostView_.this.checkContent();
                }
            });
        }
    }
}
