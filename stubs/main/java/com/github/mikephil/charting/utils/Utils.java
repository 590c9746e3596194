// Plain stand-in for MPAndroidChart v2's Utils, written from how the app uses it; replaces
// com.github.mikephil.charting.utils.Utils (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.utils;

import android.os.Build;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Only two of the library's static helpers; its dp and text-measuring ones are absent.
 */
public class Utils {

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /** Formats with digitCount decimals (rounded half up), optionally with "," between thousands. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }
}
