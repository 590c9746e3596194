// Plain stand-in for MPAndroidChart v2's Easing, written from how the app uses it; replaces
// com.github.mikephil.charting.animation.Easing (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.animation;

public class Easing {

    /**
     * MPAndroidChart offers many easing options; only the one the app passes exists here.
     */
    public enum EasingOption {
        EaseInOutQuart
    }
}
