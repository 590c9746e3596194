// Plain stand-in for MPAndroidChart v2's XAxis, written from how the app uses it; replaces
// com.github.mikephil.charting.components.XAxis (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.components;

/** The stand-in chart spreads the x values over its width and draws no x labels. */
public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setAxisMinValue(float min) {
    }
}
