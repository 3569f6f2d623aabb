/*
 * Adds layout inflation and view wiring to ItemFreshNewsView. The constructors register this view
 * with its own notifier. onFinishInflate inflates R.layout.item_fresh_news_view into the row and
 * notifies, which runs onViewChanged to fill the parent's view fields by id. The build factories
 * call onFinishInflate themselves, so a built row has its views before bind is called.
 */
package com.dalrolor.iot.business.home.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CommonFreshNewsView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemFreshNewsView_
  extends ItemFreshNewsView
  implements HasViews, OnViewChangedListener
{

  /**
   * Makes onFinishInflate inflate and notify at most once, even if it is called more than once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ItemFreshNewsView_(Context context) {
    super(context);
    init_();
  }

  public ItemFreshNewsView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static ItemFreshNewsView build(Context context) {
    ItemFreshNewsView_ instance = new ItemFreshNewsView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
        alreadyInflated_ = true;
        inflate(getContext(), R.layout.item_fresh_news_view, this);
        onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this instance's notifier only while registering, so the listener attaches to
    // onViewChangedNotifier_. The previous notifier is then restored for other views.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast, so the caller's expected type must match the view that has this id.
    return (T) findViewById(id);
  }

  public static ItemFreshNewsView build(Context context, AttributeSet attrs) {
    ItemFreshNewsView_ instance = new ItemFreshNewsView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup is cast to the field's type. An id missing from the layout leaves that field
    // null, and bind would then fail on it.
    common_fresh_news_view = ((CommonFreshNewsView) hasViews.internalFindViewById(R.id.common_fresh_news_view));
    btn_comment = ((android.widget.LinearLayout) hasViews.internalFindViewById(R.id.btn_comment));
    tv_comment_count = ((TextView) hasViews.internalFindViewById(R.id.tv_comment_count));
    btn_praise = ((android.widget.LinearLayout) hasViews.internalFindViewById(R.id.btn_praise));
    iv_praise = ((ImageView) hasViews.internalFindViewById(R.id.iv_praise));
    tv_praise_count = ((TextView) hasViews.internalFindViewById(R.id.tv_praise_count));
    btn_check_browsers = ((android.widget.LinearLayout) hasViews.internalFindViewById(R.id.btn_check_browsers));
    tv_browsers_count = ((TextView) hasViews.internalFindViewById(R.id.tv_browsers_count));
    btn_more = ((android.widget.LinearLayout) hasViews.internalFindViewById(R.id.btn_more));
    iv_top = ((ImageView) hasViews.internalFindViewById(R.id.iv_top));
  }

}
