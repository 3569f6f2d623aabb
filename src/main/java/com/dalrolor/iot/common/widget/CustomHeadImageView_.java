/*
 * Subclass of CustomHeadImageView that fills itself from the custom_head_image_view layout and
 * then assigns its iv_user_image and iv_user_type fields. Each constructor registers the instance
 * with its own OnViewChangedNotifier. onFinishInflate is reached either from XML inflation or from
 * a build factory; it inflates the layout and fires that notifier, which calls onViewChanged to
 * look the child views up by id.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import thirdpart.com.makeramen.RoundedImageView;

public final class CustomHeadImageView_
    extends CustomHeadImageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so any later call skips inflating and notifying and only
     * reaches the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomHeadImageView_(Context context) {
        super(context);
        init_();
    }

    public CustomHeadImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Builds the view in code, where no XML inflation calls onFinishInflate, so it is called here
     * and the children exist before the instance is returned.
     */
    public static CustomHeadImageView build(Context context) {
        CustomHeadImageView_ instance = new CustomHeadImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.custom_head_image_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register itself, then restores the
        // previous one so any registration in progress around it is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CustomHeadImageView build(Context context, AttributeSet attrs) {
        CustomHeadImageView_ instance = new CustomHeadImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        iv_user_image = ((RoundedImageView) hasViews.internalFindViewById(R.id.iv_user_image));
        iv_user_type = ((ImageView) hasViews.internalFindViewById(R.id.iv_user_type));
    }

}
