/*
 * Sets up an ItemViewSystemMsg from the item_system_msg layout and fills the fields its bind
 * method uses. The constructor registers the view with a private notifier, and the first
 * onFinishInflate inflates the layout and fires that notifier, so onViewChanged assigns the six
 * view fields. build runs this step for views created in code.
 */
package com.dalrolor.iot.business.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemViewSystemMsg_
    extends ItemViewSystemMsg
    implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being added a second time if onFinishInflate is called both by build
     * and by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemViewSystemMsg_(Context context) {
        super(context);
        init_();
    }

    /**
     * Without the onFinishInflate call the fields would stay null, and ItemViewSystemMsg.bind
     * would fail on its first setText.
     */
    public static ItemViewSystemMsg build(Context context) {
        ItemViewSystemMsg_ instance = new ItemViewSystemMsg_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_system_msg, this);
            // Runs only after inflate, so every id looked up in onViewChanged refers to a child
            // that now exists.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration targets whichever notifier is current, so this view's notifier
        // is swapped in and the earlier one is restored straight afterwards.
        OnViewChangedNotifier previousNotifier =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Unlike the friend-request row, no click handlers are attached here.
        // ItemViewSystemMsg.bind sets the layout_message listener on each bind instead.
        ivImage = (ImageView) hasViews.internalFindViewById(R.id.ivImage);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        tvContent = (TextView) hasViews.internalFindViewById(R.id.tvContent);
        tvMsgTime = (TextView) hasViews.internalFindViewById(R.id.tvMsgTime);
        layout_detail = (LinearLayout) hasViews.internalFindViewById(R.id.layout_detail);
        layout_message = (LinearLayout) hasViews.internalFindViewById(R.id.layout_message);
    }

}
