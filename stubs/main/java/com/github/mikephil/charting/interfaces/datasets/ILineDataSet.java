// Plain stand-in for MPAndroidChart v2's ILineDataSet, written from how the app uses it; replaces
// com.github.mikephil.charting.interfaces.datasets.ILineDataSet (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/** What the chart reads from a line data set to draw it. */
public interface ILineDataSet {

    /**
     * Declares only these; the library's interface inherits many more.
     */
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    YAxis.AxisDependency getAxisDependency();
}
