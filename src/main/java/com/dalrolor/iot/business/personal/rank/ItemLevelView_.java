/*
 * Concrete ItemLevelView that inflates R.layout.item_rank_view into itself and assigns the three
 * text fields from it, using the AndroidAnnotations view-change notifier. Each constructor calls
 * init_, which registers the instance as the listener on its own notifier. build then calls
 * onFinishInflate, whose first run inflates the layout and notifies. That notification makes
 * onViewChanged fill tv_position, tv_nickname and tv_value before any bind.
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

public final class ItemLevelView_
    extends ItemLevelView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so the layout is added only once. This matters because
     * build calls onFinishInflate directly, and the framework calls it too when the view is
     * inflated from XML.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemLevelView_(Context context) {
        super(context);
        init_();
    }

    public ItemLevelView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Prefer build over the bare constructors: without the onFinishInflate call, the text fields
     * stay null until the framework calls onFinishInflate itself.
     */
    public static ItemLevelView build(Context context) {
        ItemLevelView_ instance = new ItemLevelView_(context);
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
        // replaceNotifier returns the notifier that was in effect before. Restoring it right after
        // registering limits this registration to this instance's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ItemLevelView build(Context context, AttributeSet attrs) {
        ItemLevelView_ instance = new ItemLevelView_(context, attrs);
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
