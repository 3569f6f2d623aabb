package com.dalrolor.iot.common.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dalrolor.mcommon.xwidget.McDialog;

/**
 * A dialog holding a ShareView; picking a platform closes it and hands the platform on.
 */
public class ShareDialog extends McDialog {

    private ShareView.OnItemClickListener mListener;

    public static void show(FragmentActivity activity, ShareView.OnItemClickListener listener) {
        ShareDialog dialog = new ShareDialog();
        dialog.mListener = listener;
        dialog.fixedShow(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ShareView view = new ShareView(getActivity());
        view.setOnItemClickListener(new ShareView.OnItemClickListener() {
            @Override
            public void onItemClick(String platformName) {
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(platformName);
                }
            }
        });
        return view;
    }
}
