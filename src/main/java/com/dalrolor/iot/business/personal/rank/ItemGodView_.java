/*
 * Builds ranking rows in code by inflating item_rank_view into the view itself and then filling
 * the parent's view fields. The constructors register this view with its own change notifier;
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * look up the four child views. The build factories call onFinishInflate themselves, since a view
 * created with new is not inflated from XML and would otherwise stay empty with null fields.
 */
package com.dalrolor.iot.business.personal.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemGodView_
        extends ItemGodView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate is called both by build and by
     * the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemGodView_(Context context) {
        super(context);
        init_();
    }

    public ItemGodView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creating and finishing in one call returns a row whose fields are already set, ready for
     * bind.
     */
    public static ItemGodView build(Context context) {
        ItemGodView_ instance = new ItemGodView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The child views must exist before notifyViewChanged runs, since onViewChanged looks them
        // up by id.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_rank_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The process-wide notifier is swapped for this view's own just long enough to register
        // the listener, then restored, so the registration lands only on this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ItemGodView build(Context context, AttributeSet attrs) {
        ItemGodView_ instance = new ItemGodView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Each id is looked up in the inflated layout; a missing id leaves that field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_position = (TextView) hasViews.internalFindViewById(R.id.tv_position);
        tv_nickname = (TextView) hasViews.internalFindViewById(R.id.tv_nickname);
        tv_value = (TextView) hasViews.internalFindViewById(R.id.tv_value);
        iv_user_type = (ImageView) hasViews.internalFindViewById(R.id.iv_user_type);
    }
}
