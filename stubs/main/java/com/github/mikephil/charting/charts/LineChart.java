// Plain stand-in for MPAndroidChart v2's LineChart, written from how the app uses it; replaces
// com.github.mikephil.charting.charts.LineChart (the v2 line is not served by any Maven registry).
// It draws each data set as straight segments scaled to its axis range, and a touch highlights
// the nearest x index and shows the marker there. Looks-only setters keep nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView markerView;
    private boolean touchEnabled = true;
    private int highlightIndex = -1;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlightIndex = -1;
        invalidate();
    }

    public void clearValues() {
        setData(null);
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** No animation: the chart is simply redrawn. */
    public void animateX(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public void setNoDataTextDescription(String text) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * X positions span the whole view width with no room kept for axis labels or offsets, unlike
     * MPAndroidChart, which maps them into its content area.
     */
    private float stepX() {
        return getWidth() / (float) Math.max(1, data.getXValCount() - 1);
    }

    private float valueY(ILineDataSet set, Entry e) {
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        float range = axis.getAxisMaxValue() - axis.getAxisMinValue();
        return getHeight() * (1 - (e.getVal() - axis.getAxisMinValue()) / (range == 0 ? 1 : range));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn here, where MPAndroidChart paints its no-data text
        // instead.
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(e.getXIndex() * stepX(), valueY(set, e));
                } else {
                    path.lineTo(e.getXIndex() * stepX(), valueY(set, e));
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
        }
        if (markerView == null || highlightIndex < 0) {
            return;
        }
        // The marker shows the first data set that has a value at the highlighted index.
        for (int s = 0; s < data.getDataSets().size(); s++) {
            ILineDataSet set = data.getDataSets().get(s);
            if (highlightIndex < set.getEntryCount()) {
                Entry e = set.getEntryForIndex(highlightIndex);
                markerView.refreshContent(e, new Highlight(highlightIndex, s));
                markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                markerView.draw(canvas, e.getXIndex() * stepX(), valueY(set, e));
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getXValCount() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Each down or move sets the highlight to the nearest index and never clears it; in
            // MPAndroidChart a move pans the chart while dragging is on, and tapping the
            // highlighted value again clears it.
            int index = Math.round(event.getX() / stepX());
            highlightIndex = Math.max(0, Math.min(data.getXValCount() - 1, index));
            invalidate();
        }
        return true;
    }
}
