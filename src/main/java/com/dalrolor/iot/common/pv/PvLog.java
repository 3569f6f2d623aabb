/*
 * Static page-view and event hooks for activities, fragments and views. Each call comes in a short
 * form that forwards null params to the full form. Only the View-based onEvent adds common params,
 * the logged-in user's id, before routing to the Fragment or Activity overload.
 */
package com.dalrolor.iot.common.pv;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalrolor.iot.application.Session;
import com.dalrolor.mcommon.support.FragmentUtil;

import java.util.HashMap;
import java.util.Map;

public class PvLog {
    private PvLog() {
    }

    /**
     * Mutates and returns the caller's map, or a new HashMap when given null. userId is added only
     * when Session.loginStatus and its userId are both non-null, and it overwrites any userId
     * already in the map.
     */
    private static Map<String, String> appendCommonParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (Session.loginStatus != null && Session.loginStatus.userId != null) {
            params.put("userId", Session.loginStatus.userId);
        }
        return params;
    }

    /**
     * Returns a mutable HashMap, so appendCommonParams can add userId to it later.
     */
    public static Map<String, String> buildParams(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    public static void onCreate(Activity activity, Map<String, String> params) {
    }

    public static void onCreate(Activity activity) {
        PvLog.onCreate(activity, null);
    }

    public static void onCreate(Fragment fragment, Map<String, String> params) {
    }

    public static void onCreate(Fragment fragment) {
        PvLog.onCreate(fragment, null);
    }

    public static void onDestroy(Activity activity, Map<String, String> params) {
    }

    public static void onDestroy(Activity activity) {
        PvLog.onDestroy(activity, null);
    }

    public static void onDestroy(Fragment fragment, Map<String, String> params) {
    }

    public static void onDestroy(Fragment fragment) {
        PvLog.onDestroy(fragment, null);
    }

    public static void onResume(Activity activity, Map<String, String> params) {
    }

    public static void onResume(Activity activity) {
        PvLog.onResume(activity, null);
    }

    public static void onResume(Fragment fragment, Map<String, String> params) {
    }

    public static void onResume(Fragment fragment) {
        PvLog.onResume(fragment, null);
    }

    public static void onPause(Activity activity, Map<String, String> params) {
    }

    public static void onPause(Activity activity) {
        PvLog.onPause(activity, null);
    }

    public static void onPause(Fragment fragment, Map<String, String> params) {
    }

    public static void onPause(Fragment fragment) {
        PvLog.onPause(fragment, null);
    }

    public static void onEvent(Activity activity, String eventId, Map<String, String> params) {
    }

    public static void onEvent(Activity activity, String eventId) {
        PvLog.onEvent(activity, eventId, null);
    }

    public static void onEvent(Fragment fragment, String eventId, Map<String, String> params) {
    }

    public static void onEvent(Fragment fragment, String eventId) {
        PvLog.onEvent(fragment, eventId, null);
    }

    /**
     * Forwards null, which appendCommonParams turns into a map holding only userId when a user is
     * logged in.
     */
    public static void onEvent(View view, String eventId) {
        PvLog.onEvent(view, eventId, null);
    }

    /**
     * Looks up the fragment owning the view first, so events from fragment views go to the
     * Fragment overload; only when none is found does it use the view's context, where a
     * non-Activity context throws ClassCastException.
     */
    public static void onEvent(View view, String eventId, Map<String, String> params) {
        Fragment fragment = FragmentUtil.getFragmentByView(view);
        if (fragment != null) {
            PvLog.onEvent(fragment, eventId, PvLog.appendCommonParams(params));
        } else {
            // Without a hosting fragment the view needs an Activity context.
            PvLog.onEvent((Activity) view.getContext(), eventId, PvLog.appendCommonParams(params));
        }
    }

    /**
     * Separate overload that takes an attribute id; none of the other overloads in this class
     * forward to it.
     */
    public static void onEvent(Context context, String eventId, String attributeId, Map<String, String> params) {
    }
}
