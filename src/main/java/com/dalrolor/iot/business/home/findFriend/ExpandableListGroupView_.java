package com.dalrolor.iot.business.home.findFriend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_expandable_list_group into this row and assigns the view fields of
 * ExpandableListGroupView.
 */
public final class ExpandableListGroupView_
    extends ExpandableListGroupView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even though build() calls onFinishInflate and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpandableListGroupView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand, because a view built in code is never inflated from XML.
     */
    public static ExpandableListGroupView build(Context context) {
        ExpandableListGroupView_ instance = new ExpandableListGroupView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_expandable_list_group, this);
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
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        value = ((TextView) hasViews.internalFindViewById(R.id.value));
        iv_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrow));
    }

}
