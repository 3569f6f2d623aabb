package com.dalrolor.iot.common.network;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.application.App;
import com.dalrolor.iot.base.LoadProgress;

import java.lang.ref.WeakReference;

/**
 * Keeps the page a request belongs to (weakly): shows its loading view while the request runs,
 * and lets the answer through only while the page is still there.
 */
public abstract class BaseCallback {
    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;
    private final boolean isAlwaysCallback;

    public BaseCallback() {
        this((Activity) null, false);
    }

    public BaseCallback(Activity activity) {
        this(activity, false);
    }

    public BaseCallback(Fragment fragment) {
        this(fragment, false);
    }

    public BaseCallback(Activity activity, boolean isAlwaysCallback) {
        this.activity = activity == null ? null : new WeakReference<Activity>(activity);
        this.fragment = null;
        this.isAlwaysCallback = isAlwaysCallback;
    }

    public BaseCallback(Fragment fragment, boolean isAlwaysCallback) {
        this.activity = null;
        this.fragment = fragment == null ? null : new WeakReference<Fragment>(fragment);
        this.isAlwaysCallback = isAlwaysCallback;
    }

    public boolean isAlwaysCallback() {
        return isAlwaysCallback;
    }

    /**
     * True with no owner, or while the owner is alive: an activity not finishing, a fragment
     * added and not detached.
     */
    public boolean canCallback() {
        if (activity != null) {
            Activity a = activity.get();
            return a != null && !a.isFinishing();
        }
        if (fragment != null) {
            Fragment f = fragment.get();
            return f != null && f.isAdded() && !f.isDetached() && f.getActivity() != null;
        }
        return true;
    }

    private LoadProgress loadProgress() {
        Object owner = null;
        if (activity != null) {
            owner = activity.get();
        } else if (fragment != null) {
            Fragment f = fragment.get();
            owner = f instanceof LoadProgress ? f : (f == null ? null : f.getActivity());
        }
        return owner instanceof LoadProgress ? (LoadProgress) owner : null;
    }

    public void startLoading() {
        LoadProgress progress = loadProgress();
        if (progress != null && canCallback()) {
            progress.showLoadingView();
        }
    }

    public void endLoading() {
        LoadProgress progress = loadProgress();
        if (progress != null) {
            progress.hideLoadingView();
        }
    }

    public void showLoadingWithException(ServiceException e) {
        LoadProgress progress = loadProgress();
        if (progress != null) {
            progress.hideLoadingView();
            progress.showMessage(e.getReturnMessage());
        } else {
            App.showToast(e.getReturnMessage());
        }
    }
}
