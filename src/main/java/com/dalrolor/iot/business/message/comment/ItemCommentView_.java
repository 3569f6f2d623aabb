/*
 * Builds ItemCommentView rows by inflating item_message_comment_view into the view itself and then
 * filling its view fields by id. Each constructor registers the view as a listener on its own
 * notifier. build creates an instance and calls onFinishInflate directly. onFinishInflate inflates
 * once and then fires the notifier, which runs onViewChanged to look up every field before bind
 * can use them.
 */
package com.dalrolor.iot.business.message.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CustomHeadImageView;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemCommentView_ extends ItemCommentView
        implements HasViews, OnViewChangedListener {

    /**
     * This flag stops a second inflation if onFinishInflate is called more than once, for example
     * by build and again by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemCommentView_(Context context) {
        super(context);
        init_();
    }

    public ItemCommentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ItemCommentView build(Context context) {
        ItemCommentView_ instance = new ItemCommentView_(context);
        // A view created in code is not inflated from XML, so the framework does not call
        // onFinishInflate. build calls it to inflate the layout and bind the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_message_comment_view, this);
            // Firing the notifier here sets every view field before super.onFinishInflate runs and
            // before build returns.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The shared current notifier is swapped in only for the registration and then restored.
        // This sends the registration to this view's own notifier without redirecting
        // registrations made by other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong type fails with ClassCastException at the
        // caller's assignment rather than here.
        return (T) findViewById(id);
    }

    public static ItemCommentView build(Context context, AttributeSet attrs) {
        ItemCommentView_ instance = new ItemCommentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in the inflated layout. Otherwise findViewById returns null, and the
        // first use of that field in bind fails.
        tv_game = (TextView) hasViews.internalFindViewById(R.id.tv_game);
        user_image = (CustomHeadImageView) hasViews.internalFindViewById(R.id.user_image);
        tv_nickname = (TextView) hasViews.internalFindViewById(R.id.tv_nickname);
        tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
        tv_reply = (TextView) hasViews.internalFindViewById(R.id.tv_reply);
        tv_comment = (SpannableTextView) hasViews.internalFindViewById(R.id.tv_comment);
        iv_post_image = (ImageView) hasViews.internalFindViewById(R.id.iv_post_image);
        tv_post_author_nickname = (TextView) hasViews.internalFindViewById(R.id.tv_post_author_nickname);
        tv_post_content = (SpannableTextView) hasViews.internalFindViewById(R.id.tv_post_content);
        layout_post = (RelativeLayout) hasViews.internalFindViewById(R.id.layout_post);
    }

}
