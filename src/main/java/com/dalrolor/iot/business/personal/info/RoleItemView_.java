package com.dalrolor.iot.business.personal.info;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of RoleItemView that binds its views and clicks, then calls None().
 */
public final class RoleItemView_
    extends RoleItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RoleItemView_(Context context) {
        super(context);
        init_();
    }

    public static RoleItemView build(Context context) {
        RoleItemView_ instance = new RoleItemView_(context);
        // A view built in code is never finished by an inflater, so this is called here.
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates item_role into this view and binds it, once.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_role, this);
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
        game_image = ((ImageView) hasViews.internalFindViewById(R.id.game_image));
        role_name = ((TextView) hasViews.internalFindViewById(R.id.role_name));
        game_area = ((TextView) hasViews.internalFindViewById(R.id.game_area));
    }

}
