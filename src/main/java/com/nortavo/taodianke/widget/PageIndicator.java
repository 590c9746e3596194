/*
 * Shows one small round dot per page of a ViewPager and recolours the dots when the page changes.
 * setViewPager must be called first. It builds the dots from the adapter's count at that moment
 * and attaches the single page listener. That listener and setCurrentItem both recolour through
 * selectDot. The dots are built only in setViewPager, so a later change in the adapter's count is
 * not reflected until the pager is bound again.
 */
package com.nortavo.taodianke.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page of the bound ViewPager; the dot of the current page is white.
 */
public class PageIndicator extends LinearLayout {

    private ViewPager viewPager;
    /**
     * A single listener instance is kept so that binding a new pager can first detach it from the
     * old one, and no pager ends up driving the dots twice.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }
    };

    public PageIndicator(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Makes one dot per page of the pager's adapter and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        // A pager without an adapter gets no dots. selectDot then loops zero times, so its modulo
        // by the child count is never evaluated with a zero count.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(dp(3), 0, dp(3), 0);
            addView(new View(getContext()), params);
        }
        pager.addOnPageChangeListener(pageListener);
        selectDot(pager.getCurrentItem());
    }

    /**
     * Moves the bound pager to the page; throws IllegalStateException before setViewPager.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound");
        }
        viewPager.setCurrentItem(item);
        // The dots are recoloured here directly rather than left to the listener, so they show the
        // requested item even if the pager sends no page-selected event.
        selectDot(item);
    }

    public void setViewVisOrGone(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    private void selectDot(int position) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The position is reduced modulo the dot count, so position 5 with 3 dots lights dot
            // 2. The current dot is opaque white and the others are half-transparent dark grey.
            dot.setColor(i == position % count ? 0xFFFFFFFF : 0x80333333);
            getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
