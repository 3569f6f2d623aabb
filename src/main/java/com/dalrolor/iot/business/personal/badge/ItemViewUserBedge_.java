/*
 * Inflates the badge row layout into an ItemViewUserBedge and fills the parent's view fields by
 * id. build creates the view in code, where no XML inflation ever calls onFinishInflate, so build
 * calls it directly. That call inflates R.layout.item_my_bedge_view and then notifies
 * onViewChanged, which looks up each field. init_ runs in the constructor and registers this view
 * as a listener on its own notifier, so the notification from onFinishInflate reaches it.
 */
package com.dalrolor.iot.business.personal.badge;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemViewUserBedge_
        extends ItemViewUserBedge
        implements HasViews, OnViewChangedListener
{

    /**
     * This flag stops a second onFinishInflate call from inflating the layout again and adding a
     * duplicate set of children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemViewUserBedge_(Context context) {
        super(context);
        init_();
    }

    public static ItemViewUserBedge build(Context context) {
        ItemViewUserBedge_ instance = new ItemViewUserBedge_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_bedge_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The shared notifier is swapped for this instance's own, the listener is registered, and
        // the previous notifier is restored. This ties the registration to this view only and
        // leaves any enclosing notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a caller that asks for the wrong view type gets a
        // ClassCastException where it assigns the result.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in item_my_bedge_view. findViewById returns null for a missing id,
        // and bind would then fail on that field.
        item_bedge_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.item_bedge_view));
        bedge_image = ((ImageView) hasViews.internalFindViewById(R.id.bedge_image));
        tv_bedge_name = ((TextView) hasViews.internalFindViewById(R.id.tv_bedge_name));
        tv_bedge_describe = ((TextView) hasViews.internalFindViewById(R.id.tv_bedge_describe));
        tv_bedge_rarity = ((TextView) hasViews.internalFindViewById(R.id.tv_bedge_rarity));
        img_set_bedge = ((ImageView) hasViews.internalFindViewById(R.id.img_set_bedge));
        progress_bar_horizontal = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar_horizontal));
        tv_progress_bar = ((TextView) hasViews.internalFindViewById(R.id.tv_progress_bar));
        progress_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.progress_layout));
    }

}
