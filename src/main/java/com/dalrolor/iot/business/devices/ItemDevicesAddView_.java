/*
 * Subclass that fills in ItemDevicesAddView's view fields through AndroidAnnotations' view-change
 * notification. The constructors register this instance with its own notifier. onFinishInflate
 * inflates item_devices_add_view into the row once and notifies, which calls onViewChanged to look
 * up iv_arrow and tv_value by id. The build factories call onFinishInflate directly, so rows
 * created in code are ready to bind.
 */
package com.dalrolor.iot.business.devices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 设备 类别 view
 */
public final class ItemDevicesAddView_
    extends ItemDevicesAddView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second onFinishInflate inflating the layout again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemDevicesAddView_(Context context) {
        super(context);
        init_();
    }

    public ItemDevicesAddView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Code-created views get no onFinishInflate from an inflater, so build calls it to inflate and
     * bind the child views.
     */
    public static ItemDevicesAddView build(Context context) {
        ItemDevicesAddView_ instance = new ItemDevicesAddView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_devices_add_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is swapped in only for the registration, and the previous one
        // is restored afterwards, so the listener attaches here and any other view's setup is
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast: asking for the wrong view type fails with ClassCastException where
        // the result is assigned.
        return ((T) findViewById(id));
    }

    public static ItemDevicesAddView build(Context context, AttributeSet attrs) {
        ItemDevicesAddView_ instance = new ItemDevicesAddView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_arrow = hasViews.internalFindViewById(R.id.iv_arrow);
        tv_value = hasViews.internalFindViewById(R.id.tv_value);
    }

}
