/*
 * Shows a list of ListDialogItem.Item entries in a dialog, with a title bar, an optional hint
 * header and an optional left-button label. Each show overload fills in defaults and passes on to
 * the seven-argument version, which stores everything in fields on a new instance before calling
 * fixedShow. onCreateView later reads those fields to build the views. Tapping a row casts it to
 * Item and hands it to the ItemSelectedCallback, dismissing the dialog first only when
 * closeBeforeCallback is set.
 */
package com.dalrolor.iot.common.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.mcommon.xwidget.McDialog;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class ListDialog extends McDialog {

    /**
     * Held weakly; if the activity is gone by the time onCreateView runs, no adapter is attached
     * and the list has no rows.
     */
    private WeakReference<Activity> mActivity;
    private ItemSelectedCallback mCallback;
    private List mDataList;
    private SimpleArrayAdapter mAdapter;
    /**
     * When false, the dialog stays open after a pick, and the callback must dismiss it through the
     * DialogFragment it receives.
     */
    private boolean mCloseBeforeCallback;

    private String mTitle, mLeftButtonText, mHint;

    /**
     * Defaults closeBeforeCallback to true and leaves out the hint, so no header is added.
     */
    public static void show(final FragmentActivity activity, String title, List items, ItemSelectedCallback callback) {
        ListDialog.show(activity, title, items, true, callback);
    }

    public static void show(final FragmentActivity activity, String title, String hint, List items, ItemSelectedCallback callback) {
        ListDialog.show(activity, title, hint, items, true, callback);
    }

    public static void show(final FragmentActivity activity, String title, List dataList, boolean closeBeforeCallback, ItemSelectedCallback callback) {
        show(activity, title, null, dataList, closeBeforeCallback, callback);
    }

    public static void show(final FragmentActivity activity, String title, String hint, List dataList, boolean closeBeforeCallback, ItemSelectedCallback callback) {
        show(activity, title, null, hint, dataList, closeBeforeCallback, callback);
    }

    /**
     * onCreateView reads these fields, so they are set before fixedShow; a null leftText keeps the
     * title bar's own left-button text.
     */
    public static void show(final FragmentActivity activity, String title, String leftText, String hint, List dataList, boolean closeBeforeCallback, ItemSelectedCallback callback) {
        final ListDialog dialog = new ListDialog();
        dialog.mActivity = new WeakReference<>(activity);
        dialog.mDataList = dataList;
        dialog.mCallback = callback;
        dialog.mTitle = title;
        dialog.mLeftButtonText = leftText;
        dialog.mHint = hint;
        dialog.mCloseBeforeCallback = closeBeforeCallback;
        dialog.fixedShow(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_list_dialog, container, false);

        final TitleBar titleBar = view.findViewById(R.id.titleBar);
        ListView lv_list = view.findViewById(R.id.list);
        titleBar.setTitle(mTitle);
        if (!TextUtils.isEmpty(mLeftButtonText))
            titleBar.setLeftButtonText(mLeftButtonText);
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The hint becomes a ListView header, which shifts the item positions by one.
        if (!TextUtils.isEmpty(mHint)) {
            View header = inflater.inflate(R.layout.custom_list_dialog_header, container, false);
            TextView tv_prompt = header.findViewById(R.id.tv_prompt);
            tv_prompt.setText(mHint);
            lv_list.addHeaderView(header);
        }

        if (mActivity.get() != null) {
            // Rows are built with ListDialogItem_.build, and every mDataList element must be a
            // ListDialogItem.Item, as the click cast assumes.
            mAdapter = new SimpleArrayAdapter<ListDialogItem.Item, ListDialogItem<ListDialogItem.Item>>(mActivity.get()) {
                @Override
                protected ListDialogItem build(Context context) {
                    return ListDialogItem_.build(context);
                }
            };
            lv_list.setAdapter(mAdapter);
            mAdapter.addAll(mDataList);
        }

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() wraps mAdapter when a header exists, so the position counts
                // the header. addHeaderView was given no data, so the header row yields null, and
                // the check below ignores a tap on it.
                Object object = parent.getAdapter().getItem(position);
                if (object != null) {
                    if (mCloseBeforeCallback) {
                        dismiss();
                    }
                    mCallback.callback(ListDialog.this, (ListDialogItem.Item) object);
                }
            }
        });
        return view;
    }

    /**
     * Receives the dialog itself, so a caller that kept it open can dismiss it later.
     */
    public interface ItemSelectedCallback {
        void callback(DialogFragment dialogFragment, ListDialogItem.Item item);
    }

}
