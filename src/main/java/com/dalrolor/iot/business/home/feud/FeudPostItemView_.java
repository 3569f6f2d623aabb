/*
 * Subclass that inflates item_view_home_feud_post into the row and wires its child views into the
 * parent's fields. Callers get instances through build, which inflates at once. init_ registers
 * this object with its own notifier, and onFinishInflate later fires that notifier so that
 * onViewChanged looks up each child by id.
 */
package com.dalrolor.iot.business.home.feud;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.iot.common.widget.CommonFeudPostView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeudPostItemView_
  extends FeudPostItemView
  implements HasViews, OnViewChangedListener
{

  /**
   * Keeps the layout from being inflated and wired twice if onFinishInflate runs more than once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public FeudPostItemView_(Context context) {
    super(context);
    init_();
  }

  public static FeudPostItemView build(Context context) {
    FeudPostItemView_ instance = new FeudPostItemView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.item_view_home_feud_post, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this view's notifier just long enough to register, then restores the previous one.
    // This way the registration lands on onViewChangedNotifier_ and not on whichever notifier was
    // current.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each cast must match the widget type declared in the layout, or a ClassCastException is
    // thrown here.
    common_feud_view = ((CommonFeudPostView) hasViews.internalFindViewById(R.id.common_feud_view));
    btn_comment = ((LinearLayout) hasViews.internalFindViewById(R.id.btn_comment));
    tv_comment_count = ((TextView) hasViews.internalFindViewById(R.id.tv_comment_count));
    btn_check_browsers = ((LinearLayout) hasViews.internalFindViewById(R.id.btn_check_browsers));
    tv_browsers_count = ((TextView) hasViews.internalFindViewById(R.id.tv_browsers_count));
    btn_more = ((LinearLayout) hasViews.internalFindViewById(R.id.btn_more));
  }

}
