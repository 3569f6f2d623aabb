/*
 * Supplies the layout and the view lookup that ItemFeudPostView itself lacks. Each constructor
 * registers the instance with its own OnViewChangedNotifier. onFinishInflate then inflates
 * item_my_feud_post_view into this view once and fires that notifier, which calls onViewChanged to
 * assign the six child fields. Both build methods construct an instance and call onFinishInflate
 * directly, so views created in code have their children ready before bind is called.
 */
package com.dalrolor.iot.business.personal.post.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CommonFeudPostView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemFeudPostView_ extends ItemFeudPostView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards the inflate so repeated onFinishInflate calls, from build and from XML inflation, add
     * the layout only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemFeudPostView_(Context context) {
        super(context);
        init_();
    }

    public ItemFeudPostView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ItemFeudPostView build(Context context) {
        ItemFeudPostView_ instance = new ItemFeudPostView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_my_feud_post_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes its own notifier the current one just long enough to register this listener on it,
        // then restores the previous notifier so outer registrations stay on theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched view type surfaces as ClassCastException at the
        // assignment in onViewChanged.
        return (T) findViewById(id);
    }

    public static ItemFeudPostView build(Context context, AttributeSet attrs) {
        ItemFeudPostView_ instance = new ItemFeudPostView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged right after inflation; an id missing from the layout leaves
        // its field null and bind then fails on it.
        common_feud_view = (CommonFeudPostView) hasViews.internalFindViewById(R.id.common_feud_view);
        tv_comment_count = (TextView) hasViews.internalFindViewById(R.id.tv_comment_count);
        btn_comment = (LinearLayout) hasViews.internalFindViewById(R.id.btn_comment);
        btn_check_browsers = (LinearLayout) hasViews.internalFindViewById(R.id.btn_check_browsers);
        tv_browsers_count = (TextView) hasViews.internalFindViewById(R.id.tv_browsers_count);
        tv_status = (TextView) hasViews.internalFindViewById(R.id.tv_status);
    }
}
