/*
 * Generated subclass of AddressItemView that inflates the item_address_view layout into itself and
 * assigns the three child views. The constructor registers this view with its own
 * OnViewChangedNotifier. Then build calls onFinishInflate by hand, which inflates the layout and
 * fires onViewChanged to look up the children by id. A view made in code is not inflated from XML,
 * so build is the step that makes it ready for bind.
 */
package com.dalrolor.iot.business.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolor.iot.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressItemView_
  extends AddressItemView
  implements HasViews, OnViewChangedListener
{

  /**
   * Keeps the layout from being inflated twice if onFinishInflate runs more than once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public AddressItemView_(Context context) {
    super(context);
    init_();
  }

  public AddressItemView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

        public static AddressItemView build(Context context) {
            AddressItemView_ instance = new AddressItemView_(context);
            instance.onFinishInflate();
            return instance;
        }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.item_address_view, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps this instance's notifier in as the current one, so the listener is registered on it,
    // then restores the previous notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

        @Override
        @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
        public <T extends View> T internalFindViewById(int id) {
            // Unchecked cast: the caller's expected type must match the view actually found, or
            // the cast fails where the result is used.
            return (T) findViewById(id);
        }

        public static AddressItemView build(Context context, AttributeSet attrs) {
            AddressItemView_ instance = new AddressItemView_(context, attrs);
            instance.onFinishInflate();
            return instance;
        }

  @Override
  public void onViewChanged(HasViews hasViews) {
    user_image = ((ImageView) hasViews.internalFindViewById(R.id.user_image));
    tv_nickname = ((TextView) hasViews.internalFindViewById(R.id.tv_nickname));
    tv_note_name = ((TextView) hasViews.internalFindViewById(R.id.tv_note_name));
  }

}
