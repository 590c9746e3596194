/*
 * Adds nothing to ViewPagerAdapter; banner views are paged like any fixed list of views.
 */
package com.nortavo.taodianke.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 首页轮播图: one page per banner image view (the looping is done by LoopViewPager).
 */
public class BannerViewPagerAdapter extends ViewPagerAdapter {

    public BannerViewPagerAdapter(ArrayList<View> views) {
        super(views);
    }
}
