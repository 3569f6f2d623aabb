package com.dalrolor.iot.business.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates item_view_message into this row and assigns the view fields of ItemViewMessage.
 */
public final class ItemViewMessage_
    extends ItemViewMessage
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even though build() calls onFinishInflate and the
     * framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemViewMessage_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand, because a view built in code is never inflated from XML.
     */
    public static ItemViewMessage build(Context context) {
        ItemViewMessage_ instance = new ItemViewMessage_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_view_message, this);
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
        ivCover = ((ImageView) hasViews.internalFindViewById(R.id.ivCover));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvSubTitle = ((TextView) hasViews.internalFindViewById(R.id.tvSubTitle));
        tvMsgTime = ((TextView) hasViews.internalFindViewById(R.id.tvMsgTime));
        tvUnreadCount = ((TextView) hasViews.internalFindViewById(R.id.tvUnreadCount));
    }

}
