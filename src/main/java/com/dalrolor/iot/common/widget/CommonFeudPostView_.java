/*
 * Makes CommonFeudPostView usable through AndroidAnnotations' view notifier. init_ registers the
 * instance with its own notifier. onFinishInflate, reached from XML inflation or from a build
 * factory, inflates R.layout.custom_feud_post_view into the view and fires that notifier, which
 * calls onViewChanged. onViewChanged assigns the parent's child fields and attaches click
 * listeners, so bind is usable only after this sequence.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommonFeudPostView_
  extends CommonFeudPostView
  implements HasViews, OnViewChangedListener
{

  /**
   * Stops a second onFinishInflate call from inflating the layout again and adding duplicate
   * children.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public CommonFeudPostView_(Context context) {
    super(context);
    init_();
  }

  public CommonFeudPostView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * A view created in code is never inflated from XML, so this factory calls onFinishInflate
   * itself to inflate the layout and wire the fields.
   */
  public static CommonFeudPostView build(Context context) {
    CommonFeudPostView_ instance = new CommonFeudPostView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.custom_feud_post_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this instance's notifier so the static register call attaches the view to its own
    // notifier, then restores the previous notifier for outer code.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so a view of the wrong type only fails at the caller's own cast.
    return ((T) findViewById(id));
  }

  public static CommonFeudPostView build(Context context, AttributeSet attrs) {
    CommonFeudPostView_ instance = new CommonFeudPostView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each id must exist in the inflated layout with the matching type, because bind uses these
    // fields without null checks.
    iv_hot = ((ImageView) hasViews.internalFindViewById(R.id.iv_hot));
    iv_master_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_master_image));
    tv_master_role_name = ((TextView) hasViews.internalFindViewById(R.id.tv_master_role_name));
    iv_participant_image = ((ImageView) hasViews.internalFindViewById(R.id.iv_participant_image));
    tv_participant_role_name = ((TextView) hasViews.internalFindViewById(R.id.tv_participant_role_name));
    support_length = ((LinearLayout) hasViews.internalFindViewById(R.id.support_length));
    tv_support_count = ((TextView) hasViews.internalFindViewById(R.id.tv_support_count));
    not_support_length = ((LinearLayout) hasViews.internalFindViewById(R.id.not_support_length));
    tv_not_support_count = ((TextView) hasViews.internalFindViewById(R.id.tv_not_support_count));
    tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
    iv_support_stamp = ((ImageView) hasViews.internalFindViewById(R.id.iv_support_stamp));
    iv_not_support_stamp = ((ImageView) hasViews.internalFindViewById(R.id.iv_not_support_stamp));
    left_talk = ((CommonLeftTalkView) hasViews.internalFindViewById(R.id.left_talk));
    right_talk = ((CommonRightTalkView) hasViews.internalFindViewById(R.id.right_talk));
    {
      // The initiator's avatar and name both route to master_card. A listener is attached only
      // when the id is found.
      View view = hasViews.internalFindViewById(R.id.iv_master_image);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            master_card();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.tv_master_role_name);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            master_card();
          }
        });
      }
    }
    {
      // The participant's avatar and name both route to participant_card in the same way.
      View view = hasViews.internalFindViewById(R.id.iv_participant_image);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            participant_card();
          }
        });
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.tv_participant_role_name);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            participant_card();
          }
        });
      }
    }
  }

}
