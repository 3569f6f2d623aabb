/*
 * Analytics contract: tracker, SDK instance, and categorized event sending.
 */
package com.dalrolor.iotaccountkey.business.analytics;

public interface iMyAnalytics {

    Object getTracker();
    Object getInstance();


    void sendEvent(String category, String action, String label, Long value);

}
