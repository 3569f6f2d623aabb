/*
 * Makes CommonFreshNewsView usable through AndroidAnnotations' view notifier. Construction
 * registers the instance with its own notifier. onFinishInflate inflates
 * R.layout.common_fresh_news_view once and fires that notifier, so onViewChanged assigns the
 * parent's child fields and routes avatar and nickname taps to checkUserCard. bind is usable only
 * after this.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.spannable.SpannableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonFreshNewsView_
  extends CommonFreshNewsView
  implements HasViews, OnViewChangedListener
{

  /**
   * Stops a repeated onFinishInflate call from inflating the layout twice and adding duplicate
   * children.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public CommonFreshNewsView_(Context context) {
    super(context);
    init_();
  }

  public CommonFreshNewsView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * Views created in code are not inflated from XML, so the factory triggers inflation and field
   * wiring directly.
   */
  public static CommonFreshNewsView build(Context context) {
    CommonFreshNewsView_ instance = new CommonFreshNewsView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.common_fresh_news_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registers this view on its own notifier, then restores whichever notifier was current
    // before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  public static CommonFreshNewsView build(Context context, AttributeSet attrs) {
    CommonFreshNewsView_ instance = new CommonFreshNewsView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each id must exist in the layout with the matching type, because bind uses these fields
    // without null checks.
    user_image = ((CustomHeadImageView) hasViews.internalFindViewById(R.id.user_image));
    tv_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_nickname));
    iv_grade = ((ImageView) hasViews.internalFindViewById(R.id.iv_grade));
    iv_badge = ((ImageView) hasViews.internalFindViewById(R.id.iv_badge));
    tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
    tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
    tv_content = ((SpannableTextView) hasViews.internalFindViewById(R.id.tv_content));
    custom_multi_image_view = ((CustomMultiImageView) hasViews.internalFindViewById(R.id.custom_multi_image_view));
    {
      // Both the avatar and the nickname open the user card, and a listener is attached only when
      // the id is found.
      View view = hasViews.internalFindViewById(R.id.user_image);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            checkUserCard();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.tv_nickname);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            checkUserCard();
          }
        });
      }
    }
  }

}
