package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ExpandableListGroupView that binds its views and clicks, then calls None().
 */
public final class ExpandableListGroupView_
    extends ExpandableListGroupView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpandableListGroupView_(Context context) {
        super(context);
        init_();
    }

    public static ExpandableListGroupView build(Context context) {
        ExpandableListGroupView_ instance = new ExpandableListGroupView_(context);
        // A view built in code is never finished by an inflater, so this is called here.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates item_expandable_list_group into this view and binds it, once.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_expandable_list_group, this);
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
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        value = ((TextView) hasViews.internalFindViewById(R.id.value));
        iv_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrow));
    }

}
