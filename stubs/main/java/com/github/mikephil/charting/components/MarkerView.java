// Plain stand-in for MPAndroidChart v2's MarkerView, written from how the app uses it; replaces
// com.github.mikephil.charting.components.MarkerView (the v2 line is not served by any Maven registry).
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** The pop-up shown over a highlighted value; the chart measures and lays it out before drawing. */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Called before each draw with the highlighted entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    public abstract int getXOffset(float xpos);

    public abstract int getYOffset(float ypos);

    /** Draws the marker at the given point, moved by its offsets. */
    public void draw(Canvas canvas, float posX, float posY) {
        float x = posX + getXOffset(posX);
        float y = posY + getYOffset(posY);
        canvas.translate(x, y);
        draw(canvas);
        canvas.translate(-x, -y);
    }
}
