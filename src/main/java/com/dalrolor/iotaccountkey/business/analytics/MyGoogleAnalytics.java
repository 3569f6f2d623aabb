/*
 * Wraps the Google Analytics Android SDK behind iMyAnalytics. The constructor fetches the shared
 * GoogleAnalytics instance and a tracker, sets a 30-second local dispatch period, turns dry run
 * off and logs verbosely. It also watches the default shared preferences for the tracking opt-out
 * key. Events are sent through EasyTracker rather than the stored tracker, and each event's
 * category is prefixed with "Android-".
 */
package com.dalrolor.iotaccountkey.business.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class MyGoogleAnalytics implements iMyAnalytics {

    private static final String GA_PROPERTY_ID = "UA-00000000-0";
    /**
     * This key is read from the app's default shared preferences, not from PreferenceUtil's file.
     * A value of true opts the app out of tracking.
     */
    private static final String TRACKING_PREF_KEY = "trackingPreference";
    private static final int GA_DISPATCH_PERIOD = 30; // seconds 发送间隔
    private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.VERBOSE;
    private static final boolean GA_IS_DRY_RUN = false;


    private Context mContext = null;
    private GoogleAnalytics mGa;
    private Tracker mTracker;
    /**
     * Held in a field because SharedPreferences keeps its listeners by weak reference. Without it
     * the anonymous listener could be garbage-collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefListener;

    public MyGoogleAnalytics(Context context){
        mContext = context;
        mGa = GoogleAnalytics.getInstance(context);
        mTracker = mGa.getTracker(GA_PROPERTY_ID);
        // Start dispatching every 30 seconds
        GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);
        mGa.setDryRun(GA_IS_DRY_RUN);
        // Send logging info to android logs at "verbose" level
        mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);

        // Update the opt-out state whenever the tracking preference changes.
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                        // The current value is not read at construction, so opt-out follows this
                        // key only after it changes while the listener is registered.
                        if (key.equals(TRACKING_PREF_KEY)) {
                            GoogleAnalytics.getInstance(mContext).setAppOptOut(prefs.getBoolean(key, false));
                        }
                    }
                });
    }


    @Override
    public Tracker getTracker() {
        return mTracker;
    }

    @Override
    public GoogleAnalytics getInstance() {
        return mGa;
    }


    public EasyTracker getEasyTracker(){
        return EasyTracker.getInstance(mContext);
    }


    /**
     * Example: sendEvent("Login", "tap") sends category "Android-Login" and action "tap", with no
     * label or value.
     */
    public void sendEvent(String category, String action){
        sendEvent(category, action, null, null);
    }

    public void sendEvent(String category, String action, String label){
        sendEvent(category, action, label, null);
    }



    @Override
    public void sendEvent( String category,  String action,  String label,  Long value){
        getEasyTracker().send(MapBuilder
                .createEvent("Android-" + category,     // Event category (required)
                        action,  // Event action (required)
                        label,   // Event label
                        value)            // Event value
                .build()
        );
    }





}
