package com.dalrolor.iot.business.home.browse;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_browse_view into this row and assigns the view fields of ItemBrowseView.
 */
public final class ItemBrowseView_
    extends ItemBrowseView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even though build() calls onFinishInflate and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemBrowseView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand, because a view built in code is never inflated from XML.
     */
    public static ItemBrowseView build(Context context) {
        ItemBrowseView_ instance = new ItemBrowseView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_browse_view, this);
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
        user_image = ((ImageView) hasViews.internalFindViewById(R.id.user_image));
        tv_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_nickname));
        tv_signature = ((TextView) hasViews.internalFindViewById(R.id.tv_signature));
        tv_browse_time = ((TextView) hasViews.internalFindViewById(R.id.tv_browse_time));
    }

}
