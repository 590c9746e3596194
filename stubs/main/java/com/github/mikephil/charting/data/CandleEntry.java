// Plain stand-in for MPAndroidChart v2's CandleEntry, written from how the app uses it; replaces
// com.github.mikephil.charting.data.CandleEntry (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.data;

/** A candle value; the app only reads its high. */
public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(int xIndex, float high) {
        super(high, xIndex);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
