// Plain stand-in for MPAndroidChart v2's Legend, written from how the app uses it; replaces
// com.github.mikephil.charting.components.Legend (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.components;

/** The stand-in chart draws no legend, so the form is not kept. */
public class Legend {

    public enum LegendForm {
        LINE
    }

    public void setForm(LegendForm form) {
    }
}
