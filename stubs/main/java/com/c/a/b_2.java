// Plain stand-in for an analytics SDK's event facade (obfuscated name "b_2"); replaces
// com.c.a.b_2 (not served by any Maven registry). It only logs each event.
package com.c.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class b_2 {

    private static final String TAG = "Analytics";

    /** onEvent(context, eventId) */
    public static void s(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    /** onEvent(context, eventId, values) */
    public static void a(Context context, String eventId, HashMap<String, String> values) {
        Log.i(TAG, "event " + eventId + " " + values);
    }
}
