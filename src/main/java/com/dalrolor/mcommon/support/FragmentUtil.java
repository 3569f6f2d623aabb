package com.dalrolor.mcommon.support;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Fragment 工具.
 */
public class FragmentUtil {

    /**
     * The innermost added Fragment whose view holds view, null when it sits in no Fragment.
     */
    public static Fragment getFragmentByView(View view) {
        if (view == null) {
            return null;
        }
        FragmentActivity activity = findActivity(view.getContext());
        if (activity == null) {
            return null;
        }
        return find(activity.getSupportFragmentManager().getFragments(), view);
    }

    private static Fragment find(List<Fragment> fragments, View view) {
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded() || fragment.getView() == null) {
                continue;
            }
            if (contains(fragment.getView(), view)) {
                Fragment child = find(fragment.getChildFragmentManager().getFragments(), view);
                return child != null ? child : fragment;
            }
        }
        return null;
    }

    private static boolean contains(View root, View view) {
        View v = view;
        while (v != null) {
            if (v == root) {
                return true;
            }
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    private static FragmentActivity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
