// Stand-in for the Flurry analytics service (not available here): keeps in memory what the app reports, sends nothing.
package com.flurry.android;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public final class FlurryAgent {
    /** the key the app initialised analytics with, or null while it has not */
    public static String initKey;
    /** sessions started less sessions ended */
    public static int openSessions;
    /** event names in the order the app logged them */
    public static final List<String> events = new ArrayList<String>();

    private FlurryAgent() {
    }

    public static void init(Context context, String key) {
        initKey = key;
    }

    public static void setLogEvents(boolean logEvents) {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void onStartSession(Context context) {
        openSessions++;
    }

    public static void onEndSession(Context context) {
        openSessions--;
    }

    public static void logEvent(String eventName) {
        events.add(eventName);
    }

    public static void logEvent(String eventName, boolean timed) {
        events.add(eventName);
    }

    public static void endTimedEvent(String eventName) {
    }
}
