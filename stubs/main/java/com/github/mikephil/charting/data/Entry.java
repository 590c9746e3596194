// Plain stand-in for MPAndroidChart v2's Entry, written from how the app uses it; replaces
// com.github.mikephil.charting.data.Entry (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.data;

/** One value at one x index. */
public class Entry {

    private final float val;
    private final int xIndex;
    private Object data;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }

    /** Extra data attached to the entry; the app attaches none, so this is null. */
    public Object getData() {
        return data;
    }
}
