package com.dalrolor.iot.business.home.findFriend;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_expandable_list_child into this row and assigns the view fields of
 * ExpandableListChildView.
 */
public final class ExpandableListChildView_
    extends ExpandableListChildView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even though build() calls onFinishInflate and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpandableListChildView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand, because a view built in code is never inflated from XML.
     */
    public static ExpandableListChildView build(Context context) {
        ExpandableListChildView_ instance = new ExpandableListChildView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_expandable_list_child, this);
            // Fires onViewChanged so the fields are set before any bind call.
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
