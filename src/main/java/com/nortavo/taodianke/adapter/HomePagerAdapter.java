/*
 * Builds the main screen's tab pages from a list of tab codes: each code from 0 to 4 adds one
 * fragment and its tag at the next position, and any other code is skipped. All fragments are
 * created once in the constructor. getItem returns the same instance for a position on every call
 * and ignores isReuse.
 */
package com.nortavo.taodianke.adapter;

import android.support.v4.app.Fragment;

import com.nortavo.taodianke.adapter.TabNavigator.PageProvider;
import com.nortavo.taodianke.fragment.ArticleNewFragment;
import com.nortavo.taodianke.fragment.CategoryFragment;
import com.nortavo.taodianke.fragment.ChartFragment;
import com.nortavo.taodianke.fragment.HomeFragmentCopy;
import com.nortavo.taodianke.fragment.MainFragment;
import com.nortavo.taodianke.fragment.UserFragment;

import java.util.ArrayList;

/**
 * Pager适配器
 */

public class HomePagerAdapter implements PageProvider {

    private final String tagHome = "home";
    private final String tagCategory = "category";
    private final String tagChart = "chart";
    private final String tagArticle = "article";
    private final String tagUser = "user";
    /**
     * tags and fragments are filled together, so index i of one always belongs to index i of the
     * other.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public HomePagerAdapter(ArrayList<Integer> tabIndexes) {

        // With codes [0, 4], getCount is 2 and position 1 is a UserFragment tagged
        // MainFragment.TAG + "user"; a repeated code adds a second page of the same kind.
        for (Integer item : tabIndexes) {

            switch (item) {

                case 0:
                    tags.add(tagHome);
                    fragments.add(new HomeFragmentCopy());
                    break;

                case 1:
                    tags.add(tagCategory);
                    fragments.add(new CategoryFragment());
                    break;

                case 2:
                    tags.add(tagChart);
                    fragments.add(new ChartFragment());
                    break;

                case 3:
                    tags.add(tagArticle);
                    fragments.add(new ArticleNewFragment());
                    break;

                case 4:
                    tags.add(tagUser);
                    fragments.add(new UserFragment());
                    break;
            }
        }
    }

    @Override
    public Fragment getItem(int position, boolean isReuse) {
        return fragments.get(position);
    }

    @Override
    public String getPageTag(int position) {
        return MainFragment.TAG + tags.get(position);
    }

    @Override
    public int getCount() {
        return tags.size();
    }
}
