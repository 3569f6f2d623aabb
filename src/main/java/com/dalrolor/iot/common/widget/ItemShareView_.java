/*
 * Subclass of ItemShareView that inflates item_share_view into itself and assigns iv_icon and
 * tv_value, after which bind may be called. The constructors register the instance with a private
 * OnViewChangedNotifier. onFinishInflate, called by XML inflation or by a build factory, inflates
 * once and fires the notifier, which runs onViewChanged to look the views up.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemShareView_
    extends ItemShareView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is never inflated into this view a second
     * time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemShareView_(Context context) {
        super(context);
        init_();
    }

    public ItemShareView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate from the framework, so it is called here;
     * otherwise both fields stay null and bind throws.
     */
    public static ItemShareView build(Context context) {
        ItemShareView_ instance = new ItemShareView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_share_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough to register, then puts the old
        // one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ItemShareView build(Context context, AttributeSet attrs) {
        ItemShareView_ instance = new ItemShareView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        iv_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        tv_value = ((TextView) hasViews.internalFindViewById(R.id.tv_value));
    }

}
