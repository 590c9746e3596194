/*
 * Wraps the adapter given to setAdapter in a LoopAdapter. With three or more pages, the
 * LoopAdapter shows one extra position, n, that maps back to page 0. setCurrentItem turns a smooth
 * move from the last page to 0 into a move to n. An idle listener then jumps from n to 0 without
 * animation, so the pager settles on the real position. LoopAdapter keeps a position-to-object map
 * so page 0 is created only once, even while it appears at both 0 and n.
 */
package com.nortavo.taodianke.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Banner pager that loops forwards. With three or more pages, a copy of the first page follows
 * the last one, so going from the last page to page 0 (by swipe or setCurrentItem) scrolls on
 * forwards; once the scroll settles on the copy, the pager jumps to the real page 0. Pages
 * 0..n-1 keep their own positions, and getAdapter() returns the adapter that was set.
 */
public class LoopViewPager extends ViewPager {

    /**
     * The caller's adapter. The pager itself holds a LoopAdapter that reads this field on every
     * call.
     */
    private PagerAdapter realAdapter;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // realAdapter.getCount() is the index of the copy. With 4 pages, settling on
                // position 4 jumps to 0.
                if (state == SCROLL_STATE_IDLE && isLooping() && getCurrentItem() == realAdapter.getCount()) {
                    // Calling super skips the redirect in setCurrentItem, and false avoids a
                    // visible backward scroll.
                    LoopViewPager.super.setCurrentItem(0, false);
                }
            }
        });
    }

    private boolean isLooping() {
        // With one or two pages there is no copy, and the pager behaves like a plain ViewPager.
        return realAdapter != null && realAdapter.getCount() > 2;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        realAdapter = adapter;
        // A fresh LoopAdapter is set on each call, and null clears the pager.
        super.setAdapter(adapter == null ? null : new LoopAdapter());
    }

    @Override
    public PagerAdapter getAdapter() {
        return realAdapter;
    }

    @Override
    public void setCurrentItem(int item) {
        // Before the first layout ViewPager ignores the smooth flag, so this matches super.
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // With 4 pages on page 3, setCurrentItem(0, true) becomes a move to 4. A non-smooth move
        // goes straight to the item.
        super.setCurrentItem(smoothScroll && isWrapForward(item) ? realAdapter.getCount() : item, smoothScroll);
    }

    private boolean isWrapForward(int item) {
        return item == 0 && isLooping() && getCurrentItem() == realAdapter.getCount() - 1;
    }

    /**
     * The real pages plus the copy of page 0. A page object that is alive at two positions at
     * once (only while jumping from the copy) is destroyed when the last of them goes.
     */
    private class LoopAdapter extends PagerAdapter {
        /**
         * Keyed by pager position, so one page object can appear under two keys, 0 and n.
         */
        private final SparseArray<Object> alive = new SparseArray<>();

        private int toReal(int position) {
            // Position n maps to 0, and every other position maps to itself.
            return position % realAdapter.getCount();
        }

        @Override
        public int getCount() {
            return isLooping() ? realAdapter.getCount() + 1 : realAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = null;
            // If the same real page is already alive at the other position, 0 or n, its object is
            // reused. The real adapter is not asked to create page 0 twice.
            for (int i = 0; i < alive.size() && item == null; i++) {
                if (toReal(alive.keyAt(i)) == toReal(position)) {
                    item = alive.valueAt(i);
                }
            }
            if (item == null) {
                item = realAdapter.instantiateItem(container, toReal(position));
            }
            alive.put(position, item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            alive.remove(position);
            // The real page is destroyed only after its last position goes. Until then the object
            // still backs the other position.
            if (alive.indexOfValue(object) < 0) {
                realAdapter.destroyItem(container, toReal(position), object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects come from the real adapter, so it alone can match them to views.
            return realAdapter.isViewFromObject(view, object);
        }
    }
}
