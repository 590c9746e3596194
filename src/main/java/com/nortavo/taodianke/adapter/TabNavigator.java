/*
 * Keeps one fragment per tab alive in a single container and switches tabs by showing one and
 * hiding the rest in one transaction. Fragments are found again by the tag PageProvider gives for
 * each position, so tags must be distinct and must not change between calls.
 */
package com.nortavo.taodianke.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Switches the tab fragments inside one container: a fragment is added (under its page tag) the
 * first time its tab is shown, and afterwards only shown or hidden.
 */
public class TabNavigator {

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final PageProvider pageProvider;

    public TabNavigator(FragmentManager fragmentManager, int containerId, PageProvider pageProvider) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.pageProvider = pageProvider;
    }

    /**
     * For position 1 of three tabs: tab 1 is added if its tag is unknown and shown otherwise. Tabs
     * 0 and 2 are hidden only if they already exist, so tabs never visited are never created.
     */
    public void showTab(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < pageProvider.getCount(); i++) {
            String tag = pageProvider.getPageTag(i);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (i == position) {
                if (fragment == null) {
                    // getItem is always asked with isReuse false here, because an existing
                    // fragment is reused through its tag instead.
                    transaction.add(containerId, pageProvider.getItem(i, false), tag);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Committed at once, so a fragment added here is found by its tag on the next call.
        transaction.commitNowAllowingStateLoss();
    }

    public interface PageProvider {
        Fragment getItem(int position, boolean isReuse);

        String getPageTag(int position);

        int getCount();
    }
}
