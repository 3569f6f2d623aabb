package com.dalrolor.mcommon.support;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Tells whether a screen is gone, so that work for it (starting another screen, showing a result)
 * is skipped.
 */
public class Safeguard {

    /**
     * True for null, and for an Activity that is finishing or destroyed.
     */
    public static boolean ignorable(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ignorable((Activity) context);
        }
        return false;
    }

    public static boolean ignorable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True for null, and for a Fragment that is not added, is being removed or detached, or whose
     * Activity is gone.
     */
    public static boolean ignorable(Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.isRemoving() || fragment.isDetached()
                || ignorable(fragment.getActivity());
    }
}
