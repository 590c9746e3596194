// Plain stand-in for an analytics SDK's event facade; replaces
// com.analytics.sdk.Analytics, which no Maven registry serves. It only logs each event.
package com.analytics.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Analytics {

    private static final String TAG = "Analytics";

    public static void trackEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void trackEventWithProps(Context context, String eventId, HashMap<String, String> props) {
        Log.i(TAG, "event " + eventId + " " + props);
    }
}
