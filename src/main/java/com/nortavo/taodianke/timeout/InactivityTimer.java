/*
 * Finishes the given activity once five minutes pass without a call to restart. The constructor
 * arms the timer, restart pushes the deadline back and shutdown cancels it.
 */
package com.nortavo.taodianke.timeout;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after 5 minutes without use.
 */
public class InactivityTimer {
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    /**
     * Posting on the main looper makes finish run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        restart();
    }

    /** Starts the 5 minutes again. */
    public void restart() {
        // Removing first keeps at most one pending finish task.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
