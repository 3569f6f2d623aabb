package com.dalrolor.iot.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that builds its view once and shows the same view again when it comes back (e.g.
 * from the back stack or a tab switch). initView runs each time, because BaseFragment clears the
 * view fields when the view goes.
 */
public abstract class BaseCacheViewFragment extends BaseFragment {
    private View rootView;
    private boolean viewDestroyed = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
            viewDestroyed = false;
            initView(rootView);
            initData(rootView);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            viewDestroyed = false;
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    protected boolean isViewDestroyed() {
        return viewDestroyed;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initData(View view);
}
