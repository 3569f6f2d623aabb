/*
 * Supplies the concrete view for ItemPraiseView: it inflates item_message_comment_view into itself
 * once, then assigns the parent's view fields from that layout. Construction registers this
 * instance with its own OnViewChangedNotifier. onFinishInflate inflates the layout and fires that
 * notifier, which calls onViewChanged to look up each field by id. Code should create it through
 * either build method, which runs onFinishInflate right away.
 */
package com.dalrolor.iot.business.message.praise;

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

public final class ItemPraiseView_ extends ItemPraiseView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when onFinishInflate runs both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemPraiseView_(Context context) {
        super(context);
        init_();
    }

    public ItemPraiseView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Views made in code get no framework onFinishInflate call, so build invokes it to inflate the
     * layout and fill the fields before returning.
     */
    public static ItemPraiseView build(Context context) {
        ItemPraiseView_ instance = new ItemPraiseView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_message_comment_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that registerOnViewChangedListener attaches to it,
        // then restores the previous notifier so other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ItemPraiseView build(Context context, AttributeSet attrs) {
        ItemPraiseView_ instance = new ItemPraiseView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Each lookup is cast to the type the parent declares; an id missing from the layout leaves
     * that field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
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
