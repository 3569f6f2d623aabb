package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ExpandableListChildView that binds its views and clicks, then calls None().
 */
public final class ExpandableListChildView_
    extends ExpandableListChildView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpandableListChildView_(Context context) {
        super(context);
        init_();
    }

    public static ExpandableListChildView build(Context context) {
        ExpandableListChildView_ instance = new ExpandableListChildView_(context);
        // A view built in code is never finished by an inflater, so this is called here.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates item_expandable_list_child into this view and binds it, once.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_expandable_list_child, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
    }

}
