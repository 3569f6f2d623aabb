/*
 * Subclass of CustomPollProgressBar that inflates custom_poll_progress_bar into itself and assigns
 * its four segment and count views. Constructors register the instance with a private
 * OnViewChangedNotifier. onFinishInflate, reached through XML inflation or a build factory,
 * inflates once and fires that notifier, which calls onViewChanged to look the views up. Only
 * after this may bind in the superclass be used.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomPollProgressBar_
    extends CustomPollProgressBar
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first pass through onFinishInflate; later passes skip inflation and go straight
     * to the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomPollProgressBar_(Context context) {
        super(context);
        init_();
    }

    public CustomPollProgressBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself because a view built in code is never sent it by the framework;
     * without this the fields used by bind stay null.
     */
    public static CustomPollProgressBar build(Context context) {
        CustomPollProgressBar_ instance = new CustomPollProgressBar_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.custom_poll_progress_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just for the registration, then restores the
        // earlier one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CustomPollProgressBar build(Context context, AttributeSet attrs) {
        CustomPollProgressBar_ instance = new CustomPollProgressBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * bind dereferences all four of these, so a layout lacking any of these ids leaves a null
     * field and bind then throws.
     */
    public void onViewChanged(HasViews hasViews) {
        support_length = ((LinearLayout) hasViews.internalFindViewById(R.id.support_length));
        tv_support_count = ((TextView) hasViews.internalFindViewById(R.id.tv_support_count));
        not_support_length = ((LinearLayout) hasViews.internalFindViewById(R.id.not_support_length));
        tv_not_support_count = ((TextView) hasViews.internalFindViewById(R.id.tv_not_support_count));
    }

}
