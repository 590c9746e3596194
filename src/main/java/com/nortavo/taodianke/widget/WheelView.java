/*
 * A vertical picker three rows tall. The items are TextViews in a vertical LinearLayout, with one
 * blank row at each end, so a scroll offset of index * itemHeight puts item index in the middle
 * row. Every scroll change recolours the row nearest the middle and restarts a delayed snap. The
 * snap either smooth-scrolls to the nearest row boundary, which causes another scroll change and
 * another snap, or, once exactly aligned, stores the new selection and reports it. A finger on the
 * wheel holds snapping off, and setItems and setSeletion change the selection without notifying
 * the listener.
 */
package com.nortavo.taodianke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: three rows high, the middle row is the selection. When scrolling stops it snaps
 * to the nearest item and reports a changed selection to the listener.
 */
public class WheelView extends ScrollView {

    /** Blank rows above the first and below the last item, so both can reach the middle. */
    private static final int OFFSET = 1;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFFBBBBBB;

    private LinearLayout container;
    private final List<String> items = new ArrayList<>();
    /**
     * This is 40 dp converted to pixels and truncated. Every offset in this class is a multiple of
     * it, and the current row is found by dividing by it.
     */
    private int itemHeight;
    private int selectedIndex;
    /**
     * Holds the container's height at the last layout, so that onLayout can tell when rows were
     * added or measured after a scroll was requested.
     */
    private int laidOutHeight;
    /**
     * Set from touch down until up or cancel. snap returns early while it is set, so the wheel
     * never jumps under the finger.
     */
    private boolean touching;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable snapTask = new Runnable() {
        @Override
        public void run() {
            snap();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        container.removeAllViews();
        for (int i = -OFFSET; i < items.size() + OFFSET; i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Indices -1 and items.size() are the blank padding rows that let the first and last
            // items reach the middle.
            textView.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            container.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        // The old index is reapplied, clamped to the new list. For example, index 7 becomes 2 when
        // three items arrive.
        setSeletion(selectedIndex);
    }

    /**
     * Selects the item at once (without notifying the listener) and scrolls it to the middle.
     */
    public void setSeletion(int position) {
        selectedIndex = clamp(position);
        scrollTo(0, selectedIndex * itemHeight);
        highlight(selectedIndex);
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        return selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private int clamp(int position) {
        // With an empty list this gives max(0, min(p, -1)) = 0, so the index stays 0 even with no
        // items. getSeletedItem therefore checks the size before reading.
        return Math.max(0, Math.min(position, items.size() - 1));
    }

    private void highlight(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i - OFFSET == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * Once scrolling has stopped: scrolls to the nearest item, or when already there takes it as
     * the selection.
     */
    private void snap() {
        if (touching || items.isEmpty()) {
            return;
        }
        // Worked example: with itemHeight 120 and scrollY 170, 170 / 120 ≈ 1.42 rounds to 1. Since
        // 170 != 120, it smooth-scrolls to 120. That scroll posts another snap, which finds the
        // wheel aligned and reports index 1 only if the selection changed.
        int index = clamp(Math.round(getScrollY() / (float) itemHeight));
        if (getScrollY() != index * itemHeight) {
            smoothScrollTo(0, index * itemHeight);
        } else if (index != selectedIndex) {
            selectedIndex = index;
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(index, items.get(index));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 2 * OFFSET + 1 rows, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A scroll before the items were laid out (e.g. while hidden) was cut short; redo it.
        if (changed || container.getHeight() != laidOutHeight) {
            laidOutHeight = container.getHeight();
            scrollTo(0, selectedIndex * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The row nearest the offset is the one in the middle. It is highlighted while scrolling,
        // before any selection is taken.
        highlight(Math.round(t / (float) itemHeight));
        // Removing the callback before posting keeps only one snap pending, so the snap runs 80 ms
        // after the last scroll change.
        removeCallbacks(snapTask);
        postDelayed(snapTask, 80);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Down, move and every other action mark a finger as on the wheel.
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (!touching) {
            // A snap is queued on release even without a following scroll, so a wheel that stopped
            // between rows while held still gets aligned.
            removeCallbacks(snapTask);
            postDelayed(snapTask, 80);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A class with an empty method rather than an interface, so users override only onSelected.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
