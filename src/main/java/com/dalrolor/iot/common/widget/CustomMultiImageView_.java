/*
 * Subclass of CustomMultiImageView that inflates the custom_multi_image_view layout into itself
 * and assigns gv_image_list and iv_image from it. The constructors register the instance with a
 * private OnViewChangedNotifier. onFinishInflate, called by XML inflation or by a build factory,
 * inflates once and then fires that notifier, which runs onViewChanged to look up the children by
 * id.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomMultiImageView_
    extends CustomMultiImageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice and onViewChanged from running twice when
     * onFinishInflate is called again on the same instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomMultiImageView_(Context context) {
        super(context);
        init_();
    }

    public CustomMultiImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate from the framework, so this call is what
     * inflates the layout and assigns the fields before the view is returned.
     */
    public static CustomMultiImageView build(Context context) {
        CustomMultiImageView_ instance = new CustomMultiImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.custom_multi_image_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's own notifier is
        // made current briefly and the old one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CustomMultiImageView build(Context context, AttributeSet attrs) {
        CustomMultiImageView_ instance = new CustomMultiImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        gv_image_list = ((GridView) hasViews.internalFindViewById(R.id.gv_image_list));
        iv_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
    }

}
