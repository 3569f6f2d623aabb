/*
 * Concrete form of ItemFreshNewsCommentView that inflates item_comment_view into itself, copies
 * the child views into the parent's fields, and sends clicks on the avatar and the nickname to
 * checkUserCard. The constructors register this view on its own notifier. onFinishInflate inflates
 * the layout once and fires that notifier, which calls onViewChanged to look up the views. The
 * build methods construct the view and call onFinishInflate directly, so a view made in code is
 * ready for bind right away.
 */
package com.dalrolor.iot.business.personal.post.feud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CustomHeadImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemFreshNewsCommentView_ extends ItemFreshNewsCommentView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs once from build and
     * again from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemFreshNewsCommentView_(Context context) {
        super(context);
        init_();
    }

    public ItemFreshNewsCommentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ItemFreshNewsCommentView build(Context context) {
        ItemFreshNewsCommentView_ instance = new ItemFreshNewsCommentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ItemFreshNewsCommentView build(Context context, AttributeSet attrs) {
        ItemFreshNewsCommentView_ instance = new ItemFreshNewsCommentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this view's notifier so the registration lands on it, then puts back the
        // previous notifier so any outer registration carries on unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this as the root, so the row's children are added directly to this
            // LinearLayout.
            inflate(getContext(), R.layout.item_comment_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked; the caller's assignment decides the type.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; click listeners are attached only
        // to views that were found.
        user_image = (CustomHeadImageView) hasViews.internalFindViewById(R.id.user_image);
        tv_nickname = (TextView) hasViews.internalFindViewById(R.id.tv_nickname);
        tv_time = (TextView) hasViews.internalFindViewById(R.id.tv_time);
        tv_content = (TextView) hasViews.internalFindViewById(R.id.tv_content);
        iv_grade = (ImageView) hasViews.internalFindViewById(R.id.iv_grade);
        iv_badge = (ImageView) hasViews.internalFindViewById(R.id.iv_badge);
        if (user_image != null) {
            user_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ItemFreshNewsCommentView_.this.checkUserCard();
                }
            });
        }
        if (tv_nickname != null) {
            tv_nickname.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ItemFreshNewsCommentView_.this.checkUserCard();
                }
            });
        }
    }

}
