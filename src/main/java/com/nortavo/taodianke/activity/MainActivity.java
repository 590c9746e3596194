/*
 * Builds the main screen from five tab labels and one fragment container. Each label's click goes
 * through showTab, and TabNavigator swaps HomePagerAdapter's fragments into main_container. The
 * home tab shows first and an update check runs silently at start. setLoading shows or hides the
 * cover view, and showTab hides it for every tab but home. The home tab can also open a page in
 * the article tab through onUrlSelected.
 */
package com.nortavo.taodianke.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.HomePagerAdapter;
import com.nortavo.taodianke.adapter.TabNavigator;
import com.nortavo.taodianke.fragment.ArticleNewFragment;
import com.nortavo.taodianke.fragment.ChartFragment;
import com.nortavo.taodianke.fragment.UserFragment;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.UpdateInfo;
import com.nortavo.taodianke.network.ResultCallback;

import java.util.ArrayList;

/**
 * 主界面: the five tabs (home, category, chart, article, user) in one container, the start-up
 * loading cover and the update check. Back finishes it, as nothing goes on the back stack.
 */
public class MainActivity extends BaseActivity implements ArticleNewFragment.UrlListener, UserFragment.Callback {

    /**
     * The version sent with checkUpdate and compared against the server's reply.
     */
    private static final String VERSION = "3.0.1";
    private static final int TAB_HOME = 0;
    private static final int TAB_CHART = 2;
    private static final int TAB_ARTICLE = 3;

    /**
     * The index in this array is the tab position used by showTab and HomePagerAdapter: home 0,
     * category 1, chart 2, article 3, user 4.
     */
    private final int[] tabIds = {R.id.main_tab_home, R.id.main_tab_category, R.id.main_tab_chart,
            R.id.main_tab_article, R.id.main_tab_user};
    private HomePagerAdapter pagerAdapter;
    private TabNavigator navigator;
    private View main_loading_v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_loading_v = findViewById(R.id.main_loading_v);
        ArrayList<Integer> tabIndexes = new ArrayList<>();
        for (int i = 0; i < tabIds.length; i++) {
            tabIndexes.add(i);
            // Copied to a final local so each anonymous listener keeps its own position.
            final int position = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(position);
                }
            });
        }
        // Given the positions 0 to 4, one for each tab label.
        pagerAdapter = new HomePagerAdapter(tabIndexes);
        navigator = new TabNavigator(getSupportFragmentManager(), R.id.main_container, pagerAdapter);
        showTab(TAB_HOME);
        checkUpdate(false);
    }

    /**
     * Shows the tab and colours its label; the chart tab reloads each time it shows, as
     * ChartFragment never loads on its own.
     */
    private Fragment showTab(int position) {
        navigator.showTab(position);
        // Every label is recoloured: red for the selected tab and grey for the rest.
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(
                    ContextCompat.getColor(this, i == position ? R.color.wholeRed : R.color.t666666));
        }
        // The cover waits for the home page's first data; leaving home drops it, so a failed home
        // request does not hide the other tabs.
        if (position != TAB_HOME) {
            setLoading(false);
        }
        // Looked up by the tag the adapter gives the position, so the same fragment instance is
        // reused between showings.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(pagerAdapter.getPageTag(position));
        // refresh runs on every showing of the chart tab, even when it is already the current tab.
        if (position == TAB_CHART) {
            ((ChartFragment) fragment).refresh();
        }
        return fragment;
    }

    public void setLoading(boolean loading) {
        main_loading_v.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * 检测更新. manual: asked by the user, who then also hears when there is nothing newer.
     */
    public void checkUpdate(final boolean manual) {
        // showLoading follows manual, so the start-up check shows no dialog and its errors are
        // dropped.
        getApiRetrofit(new ResultCallback<ApiResponse<UpdateInfo>>() {
            @Override
            public void onSuccess(ApiResponse<UpdateInfo> response) {
                final UpdateInfo info = response.getData();
                // A new version is offered only when the server's version is strictly greater; a
                // reply with no data counts as up to date.
                if (info != null && compareVersion(info.getVersion(), VERSION) > 0) {
                    new AlertDialog.Builder(MainActivity.this).setTitle("发现新版本 " + info.getVersion())
                            .setMessage(info.getInfo())
                            .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download link opens in whatever app handles ACTION_VIEW
                                    // for it.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null).show();
                } else if (manual) {
                    showToastShort("已是最新版本");
                }
            }

            @Override
            public void onError(String code, Throwable e) {
                if (manual) {
                    showToastShort(e.getMessage());
                }
            }
        }, new TypeToken<ApiResponse<UpdateInfo>>() {
        }.getType(), null, manual).checkUpdate(VERSION, "android");
    }

    /**
     * Compares dotted versions part by part as numbers ("3.0.10" is newer than "3.0.9"); a missing
     * part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        // A null server version counts as older, so no dialog is offered.
        if (a == null) {
            return -1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Each part must be a plain integer or parseInt throws. Example: "3.1" against "3.0.1"
            // gives 3 = 3, then 1 > 0, so 1; "3.0" against "3.0.1" reads the missing third part as
            // 0 < 1, so -1.
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * A news item from the home tab: the article tab shows its page.
     */
    @Override
    public void onUrlSelected(String url) {
        ((ArticleNewFragment) showTab(TAB_ARTICLE)).loadUrl(url);
    }
}
