// Plain stand-in for an analytics SDK's event facade; replaces
// com.stats.analytics.Analytics, which no Maven registry serves. It only logs each event.
package com.stats.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {

    public static void onEvent(Context context, String eventId) {
        Log.i("Analytics", "event " + eventId);
    }
}
