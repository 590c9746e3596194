// Plain stand-in for MPAndroidChart v2's LineDataSet, written from how the app uses it; replaces
// com.github.mikephil.charting.data.LineDataSet (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * One line: its entries, colour, width and axis. The stand-in chart draws plain straight
 * segments, so the style setters that only shape the look (mode, dashes, circles, fill, value
 * text) keep nothing.
 */
public class LineDataSet implements ILineDataSet {

    public enum Mode {
        CUBIC_BEZIER
    }

    private final List<Entry> entries;
    private int color = 0xFF000000;
    private float lineWidth = 1f;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    /**
     * The label is dropped here, whereas MPAndroidChart keeps it for the legend.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * Any width is stored as given, whereas MPAndroidChart's LineDataSet clamps it to between 0.2
     * and 10.
     */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public void setMode(Mode mode) {
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setFillColor(int color) {
    }
}
