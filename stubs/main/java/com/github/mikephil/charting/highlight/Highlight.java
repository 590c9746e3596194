// Plain stand-in for MPAndroidChart v2's Highlight, written from how the app uses it; replaces
// com.github.mikephil.charting.highlight.Highlight (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.highlight;

/** The highlighted x index and the data set it was taken from. */
public class Highlight {

    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
