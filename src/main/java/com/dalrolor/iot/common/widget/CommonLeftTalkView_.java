/*
 * Inflates R.layout.item_talk_at_left into CommonLeftTalkView and assigns tv_time, tv_content and
 * gv_image_list by id. No click listeners are set here; the grid's item clicks are wired in bind.
 * Each constructor registers the instance with its own OnViewChangedNotifier. onFinishInflate
 * inflates the layout once and fires that notifier, which leads to onViewChanged. The build
 * factories call onFinishInflate themselves, so views created in code come back with their fields
 * ready.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonLeftTalkView_
        extends CommonLeftTalkView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a repeated onFinishInflate from adding the layout's children twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommonLeftTalkView_(Context context) {
        super(context);
        init_();
    }

    public CommonLeftTalkView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Triggers inflation and field assignment immediately, which a bare constructor does not do.
     */
    public static CommonLeftTalkView build(Context context) {
        CommonLeftTalkView_ instance = new CommonLeftTalkView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Must come before the notification, because the lookups in onViewChanged search the
            // newly added children.
            inflate(getContext(), R.layout.item_talk_at_left, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static CommonLeftTalkView build(Context context, AttributeSet attrs) {
        CommonLeftTalkView_ instance = new CommonLeftTalkView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        gv_image_list = ((GridView) hasViews.internalFindViewById(R.id.gv_image_list));
    }
}
