/*
 * A full-screen translucent dialog that lists items and hands the tapped item back to the
 * subclass. The subclass supplies the item views, the list and the click handler. The list is
 * built when the view is created, and onOpen runs just before the layout is inflated. The dialog
 * closes when an item or the background is tapped, and onClose runs on every dismiss. fixedShow
 * adds the dialog through a transaction committed with state loss allowed, so it still opens after
 * onSaveInstanceState, for example once the screen is locked.
 */
package com.dalrolor.iot.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.util.L;
import com.dalrolor.mcommon.xwidget.Bindable;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.util.List;

/**
 * 用法：
 * 如果 item view不能修改bind方法，可以这样
 * new TopListDialog<String, V>() {
 *
 *  public V buildItemView(Context context) {
 *    return {@literal new } xxx.build(context);
 *  }
 *
 *  public List<String> buildList() {...}
 *
 *  public void onItemClick(String item) {...}
 *
 * }
 *
 * @param <I> list item
 * @param <V> 引入一个Bindable是为了不影响bind方法的实现 （如果item view可以实现bind方法就不需要了)
 */
public abstract class TopListDialog<I, V extends Bindable<I>> extends DialogFragment {

  private static final String TAG = TopListDialog.class.getSimpleName();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // STYLE_NO_TITLE with a translucent theme drops the dialog frame, so the inflated layout
    // covers the screen over a see-through background.
    setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
  }

  /**
   * @param activity
   * @see {@link #fixedShow(FragmentActivity, String)} }
   */
  public void fixedShow(FragmentActivity activity) {
    // The default tag is this object's toString(), so two dialogs only share a tag if their
    // toString() values match.
    fixedShow(activity, toString());
  }

  /**
   * 基于FragmentTransaction.commitAllowingStateLoss(),避免异步交互造成的锁屏后状态保存异常
   *
   * @param activity
   * @param tag
   * @see androidx.fragment.app.FragmentActivity#isDestroyed()
   */
  public void fixedShow(FragmentActivity activity, String tag) {
    // A finishing activity should not gain new fragments, so the call logs and does nothing.
    if (activity == null || activity.isFinishing()) {
      L.d(TAG, String.format("activity [%s] is null or is finishing!", activity));
      return;
    }
    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
    transaction.add(this, tag);
    transaction.commitAllowingStateLoss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    onOpen();
    View typesView = inflater.inflate(R.layout.dialog_top_list, container, false);
    // Taps that reach the root view, and are not taken by the list, close the dialog.
    typesView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissAllowingStateLoss();
      }
    });
    ListView list = typesView.findViewById(R.id.list);
    // The adapter creates each row through buildItemView, so a subclass controls the item view
    // type without subclassing the adapter.
    SimpleArrayAdapter<I, V> adapter = new SimpleArrayAdapter<I, V>(getActivity()) {
      @Override
      protected V build(Context context) {
        return buildItemView(context);
      }
    };
    list.setAdapter(adapter);
    // buildList() is called once per view creation, and its result is handed to the adapter after
    // the adapter is attached.
    adapter.bind(buildList());
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter before the dialog is dismissed, and a null item closes
        // the dialog without a callback.
        Object object = parent.getAdapter().getItem(position);
        dismissAllowingStateLoss();
        if (object != null) {
          // This cast is unchecked; it holds because the adapter is filled only from buildList(),
          // which returns List<I>.
          TopListDialog.this.onItemClick((I)object);
        }
      }
    });
    return typesView;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Runs for every dismiss path: a background tap, an item tap, or any other dismiss the
    // fragment receives.
    onClose();
  }

  public abstract V buildItemView(Context context);

  public abstract List<I> buildList();

  public abstract void onItemClick(I data);

  public void onOpen() {

  }

  public void onClose() {
  }

}
