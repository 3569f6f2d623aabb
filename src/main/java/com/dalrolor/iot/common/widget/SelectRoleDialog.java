/*
 * Lists RoleInfo entries in a dialog that reuses the custom_list_dialog layout, with a title bar
 * whose left button closes it. show stores a weak reference to the activity along with the list,
 * callback and title, then calls fixedShow. onCreateView builds a SimpleArrayAdapter of
 * SelectRoleItemView rows. Every tap dismisses the dialog and then passes the RoleInfo and the
 * dialog to the callback.
 */
package com.dalrolor.iot.common.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrolor.iot.R;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.mcommon.xwidget.McDialog;
import com.dalrolor.mcommon.xwidget.SimpleArrayAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectRoleDialog extends McDialog {

    /**
     * If the activity has been collected when the view is built, no adapter is set and the list
     * stays empty.
     */
    private WeakReference<Activity> mActivity;
    private ItemSelectedCallback mCallback;
    private List mDataList;
    private SimpleArrayAdapter mAdapter;
    private String mTitle;

    public static void show(final FragmentActivity activity, String title, List<RoleInfo> dataList, ItemSelectedCallback callback) {
        final SelectRoleDialog dialog = new SelectRoleDialog();
        dialog.mActivity = new WeakReference<>(activity);
        dialog.mDataList = dataList;
        dialog.mCallback = callback;
        dialog.mTitle = title;
        dialog.fixedShow(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_list_dialog, container, false);

        final TitleBar titleBar = view.findViewById(R.id.titleBar);
        ListView lv_list = view.findViewById(R.id.list);
        titleBar.setTitle(mTitle);
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (mActivity.get() != null) {
            mAdapter = new SimpleArrayAdapter<RoleInfo, SelectRoleItemView>(mActivity.get()) {
                @Override
                protected SelectRoleItemView build(Context context) {
                    return SelectRoleItemView_.build(context);
                }
            };
            lv_list.setAdapter(mAdapter);
            // Every element of dataList becomes one row, in list order.
            mAdapter.addAll(mDataList);
        }

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added, so each position maps directly to an element of mDataList,
                // and the item is cast without a null check.
                Object object = parent.getAdapter().getItem(position);
                // The dialog always closes before the callback runs, unlike ListDialog, where this
                // is optional.
                dismiss();
                mCallback.callback(SelectRoleDialog.this, (RoleInfo) object);
            }
        });
        return view;
    }

    public interface ItemSelectedCallback {
        void callback(DialogFragment dialogFragment, RoleInfo item);
    }

}
