/*
 * Subclass of SelectRoleItemView that inflates item_select_role and looks up its two TextViews.
 * build creates an instance and calls onFinishInflate, which inflates the layout once and fires
 * this view's notifier. onViewChanged then assigns tv_role_name and tv_game_area_server, so bind
 * can be called on whatever build returns.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectRoleItemView_ extends SelectRoleItemView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public SelectRoleItemView_(Context context) {
        super(context);
        init_();
    }

    public SelectRoleItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SelectRoleItemView build(Context context) {
        SelectRoleItemView_ instance = new SelectRoleItemView_(context);
        // Calling onFinishInflate here is what inflates and binds views created in code.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_select_role, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier, registers this view as its listener, then restores
        // the previous notifier, so the registration belongs to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static SelectRoleItemView build(Context context, AttributeSet attrs) {
        SelectRoleItemView_ instance = new SelectRoleItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_role_name = (TextView) hasViews.internalFindViewById(R.id.tv_role_name);
        tv_game_area_server = (TextView) hasViews.internalFindViewById(R.id.tv_game_area_server);
    }

}
