/*
 * Writes error messages to logcat under one fixed tag, turning a null message into "null".
 */
package com.nortavo.taodianke.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    private static final String TAG = "taodianke";

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
