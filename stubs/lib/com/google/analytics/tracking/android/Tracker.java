/*
 * Stand-in, not the library: Google Analytics v3's tracker for one property (see
 * GoogleAnalytics). Called members only.
 */
package com.google.analytics.tracking.android;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
