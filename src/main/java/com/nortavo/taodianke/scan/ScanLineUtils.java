/*
 * Starts an endless top-to-bottom sweep of the scan line image.
 */
package com.nortavo.taodianke.scan;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 扫描线动画: moves the scan line from the top to the bottom of its parent, over and over.
 */
public class ScanLineUtils {

    public static void startScanAnimation(ImageView scanLine) {
        // X stays at 0, and Y runs from 0 to 1 times the parent's height, so the line crosses the
        // whole parent.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        animation.setDuration(3000L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        // RESTART jumps back to the top after each 3 s pass instead of sweeping back up.
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }
}
