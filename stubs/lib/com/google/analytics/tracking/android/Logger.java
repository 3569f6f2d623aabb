/*
 * Stand-in, not the library: Google Analytics v3's logger (see GoogleAnalytics). Called
 * members only.
 */
package com.google.analytics.tracking.android;

public class Logger {
    public enum LogLevel { VERBOSE, INFO, WARNING, ERROR }

    private LogLevel logLevel = LogLevel.WARNING;

    public void setLogLevel(LogLevel level) {
        this.logLevel = level;
    }
}
