// Plain stand-in for MPAndroidChart v2's YAxis, written from how the app uses it; replaces
// com.github.mikephil.charting.components.YAxis (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.components;

/** Keeps the value range the chart scales its lines to; labels and grid lines are not drawn. */
public class YAxis {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    /**
     * The range starts fixed at 0 to 100, whereas MPAndroidChart's YAxis fits it to the data
     * unless a minimum or maximum is set.
     */
    private float axisMinValue = 0f;
    private float axisMaxValue = 100f;

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setTextColor(int color) {
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setGranularityEnabled(boolean enabled) {
    }
}
