/*
 * Gives ItemEditPostTypeView its content and child views. Each constructor registers the instance
 * with its own OnViewChangedNotifier. onFinishInflate then inflates the item_ask_post_filter_view
 * layout into the view once and fires that notifier, so onViewChanged looks up iv_arrow and
 * tv_value. The static build methods are the entry points for code, since they run onFinishInflate
 * right after construction.
 */
package com.dalrolor.iot.business.home.ask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemEditPostTypeView_
    extends ItemEditPostTypeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so any later call skips the inflate and the lookup and
     * only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemEditPostTypeView_(Context context) {
        super(context);
        init_();
    }

    public ItemEditPostTypeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ItemEditPostTypeView build(Context context) {
        ItemEditPostTypeView_ instance = new ItemEditPostTypeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_ask_post_filter_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the static current one only long enough to register this
        // view, then restores the previous one, so the listener lands on this instance's notifier
        // alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ItemEditPostTypeView build(Context context, AttributeSet attrs) {
        ItemEditPostTypeView_ instance = new ItemEditPostTypeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrow));
        tv_value = ((TextView) hasViews.internalFindViewById(R.id.tv_value));
    }

}
