// Plain stand-in for MPAndroidChart v2's LimitLine, written from how the app uses it; replaces
// com.github.mikephil.charting.components.LimitLine (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** The app builds limit lines but never adds them to an axis, so nothing is kept. */
public class LimitLine {

    public enum LimitLabelPosition {
        RIGHT_TOP, RIGHT_BOTTOM
    }

    /**
     * The limit and label are dropped here, whereas MPAndroidChart's LimitLine keeps them for
     * drawing.
     */
    public LimitLine(float limit, String label) {
    }

    public void setLineWidth(float width) {
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setLabelPosition(LimitLabelPosition position) {
    }

    public void setTextSize(float size) {
    }

    public void setTypeface(Typeface typeface) {
    }
}
