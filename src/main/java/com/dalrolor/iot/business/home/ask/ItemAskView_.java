/*
 * Subclass of ItemAskView that inflates item_ask_view into itself and wires its widgets and click
 * handlers through the AndroidAnnotations view-changed notifier. Each constructor registers the
 * view as a listener on its own notifier. onFinishInflate then inflates the layout once and
 * notifies, which makes onViewChanged fill every widget field and attach the author-card click
 * handlers. The build factories create instances in code and call onFinishInflate themselves to
 * run this sequence.
 */
package com.dalrolor.iot.business.home.ask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CustomHeadImageView;
import com.dalrolor.iot.common.widget.CustomMultiImageView;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemAskView_
    extends ItemAskView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents inflating the layout twice if onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemAskView_(Context context) {
        super(context);
        init_();
    }

    public ItemAskView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Swaps in this view's notifier only for the registration and then restores the previous
        // one. The listener therefore lands on this instance's notifier without disturbing any
        // enclosing one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The framework calls onFinishInflate only after XML inflation, so code-created instances call
     * it here to trigger inflation and binding.
     */
    public static ItemAskView build(Context context) {
        ItemAskView_ instance = new ItemAskView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ItemAskView build(Context context, AttributeSet attrs) {
        ItemAskView_ instance = new ItemAskView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Adds the layout's children to this view, then hands the view to the registered listener
        // for lookup.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_ask_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Unchecked cast: the caller's expected type must match the view with that id, or a
     * ClassCastException occurs where the result is used.
     */
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Fills widget fields from the inflated layout. A missing id leaves its field null, and click
     * handlers are attached only to views that exist.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        user_image = ((CustomHeadImageView) hasViews.internalFindViewById(R.id.user_image));
        tv_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_nickname));
        iv_grade = ((ImageView) hasViews.internalFindViewById(R.id.iv_grade));
        iv_badge = ((ImageView) hasViews.internalFindViewById(R.id.iv_badge));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tv_content = ((SpannableTextView) hasViews.internalFindViewById(R.id.tv_content));
        layout_best_answer = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_best_answer));
        tv_best_answer_content = ((TextView) hasViews.internalFindViewById(R.id.tv_best_answer_content));
        layout_not_resolved = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_not_resolved));
        custom_multi_image_view = ((CustomMultiImageView) hasViews.internalFindViewById(R.id.custom_multi_image_view));
        tv_reward_count = ((TextView) hasViews.internalFindViewById(R.id.tv_reward_count));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_answer_count = ((TextView) hasViews.internalFindViewById(R.id.tv_answer_count));
        // Avatar and nickname both open the author's card.
        if (user_image!= null) {
            user_image.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemAskView_.this.checkUserCard();
                }

            }
            );
        }
        if (tv_nickname!= null) {
            tv_nickname.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemAskView_.this.checkUserCard();
                }

            }
            );
        }
    }

}
