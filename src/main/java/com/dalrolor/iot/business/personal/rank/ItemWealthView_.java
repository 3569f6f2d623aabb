/*
 * Concrete ItemWealthView that inflates R.layout.item_rank_view, the same row layout
 * ItemLevelView_ uses, and looks up tv_position, tv_nickname and tv_value from it. Construction
 * registers the instance with its own OnViewChangedNotifier. build then calls onFinishInflate,
 * whose first run inflates the layout and triggers onViewChanged. Rows should be made with build;
 * otherwise the fields remain null until onFinishInflate runs.
 */
package com.dalrolor.iot.business.personal.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemWealthView_
    extends ItemWealthView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from adding the layout again. A second call happens when
     * build calls it and XML inflation calls it as well.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemWealthView_(Context context) {
        super(context);
        init_();
    }

    public ItemWealthView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ItemWealthView build(Context context) {
        ItemWealthView_ instance = new ItemWealthView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_rank_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is restored after registering, so only this instance's notifier
        // holds this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ItemWealthView build(Context context, AttributeSet attrs) {
        ItemWealthView_ instance = new ItemWealthView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_position = ((TextView) hasViews.internalFindViewById(R.id.tv_position));
        tv_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_nickname));
        tv_value = ((TextView) hasViews.internalFindViewById(R.id.tv_value));
    }

}
