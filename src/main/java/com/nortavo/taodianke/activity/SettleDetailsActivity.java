/*
 * Shows a paged list of settlement records that the user can pull to refresh or scroll to extend.
 * loadData requests currentPage with a callback that either replaces or appends items and updates
 * the adapter, or rolls the page back and shows the error panel or a toast. hasNext, loading and
 * currentPage are shared by the refresh listener, the load-more listener, the reload button and
 * the handler. Each request takes a number from lastRequest, so only the newest reply changes
 * state.
 */
package com.nortavo.taodianke.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.SettleDetailsAdapter;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.SettleItem;
import com.nortavo.taodianke.network.ResultCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SettleDetailsActivity extends BaseActivity {
    private ArrayList<SettleItem> items = new ArrayList<>();
    private SettleDetailsAdapter adapter;
    /**
     * True only after a reply whose hasnext was "1", or after resetPaging; while false, load-more
     * and the handler fetch nothing.
     */
    private boolean hasNext = false;
    /**
     * Page the next request asks for; loadData sends it and then increments it, so after page 1
     * goes out this is 2.
     */
    private int currentPage = 1;
    /**
     * Set when a request goes out and cleared by its reply or error, so load-more and the handler
     * don't start a second page fetch meanwhile.
     */
    private boolean loading = false;
    // Numbers the requests sent; only the reply to the last one is used.
    private int lastRequest = 0;
    /**
     * Passed to the adapter, so code holding it can ask for the next page through message 1.
     */
    private final SettleDetailsHandler handler = new SettleDetailsHandler(this);
    @BindView(R.id.refresh_rl)
    SmartRefreshLayout refresh_rl;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.empty_tv)
    TextView empty_tv;
    @BindView(R.id.error_root_ll)
    LinearLayout error_root_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_details);
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, getString(R.string.settleDetails));
    }

    private void init() {
        ButterKnife.bind(this);

        adapter = new SettleDetailsAdapter(this, items, handler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(adapter);

        refresh_rl.setOnRefreshLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (!hasNext || loading) {
                    // The load-more gesture is finished on the layout even when nothing is
                    // fetched, so the layout isn't left waiting for data.
                    refresh_rl.finishLoadmore();
                    return;
                }
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Sends the refresh for page 1 however far paging got, and clears loading so an
                // in-flight page request can't block it; that older reply is then dropped by the
                // lastRequest check.
                resetPaging();
                loadData(true);
            }
        });

        loadData(true);
    }

    private void resetPaging() {
        loading = false;
        currentPage = 1;
        hasNext = true;
    }

    @OnClick(R.id.error_reload_tv)
    public void errorClick() {
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        loading = true;
        // Pre-increment: the first call gets 1, and any reply whose number no longer equals
        // lastRequest belongs to a superseded call.
        final int request = ++lastRequest;

        Type type = new TypeToken<ApiResponse<ArrayList<SettleItem>>>() {
        }.getType();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // A late reply of an earlier refresh or page is dropped.
                if (request != lastRequest) return;
                handleData((ApiResponse) result);
            }

            @Override
            public void onError(String error, Throwable e) {
                if (request != lastRequest) return;
                loading = false;
                // currentPage is already one past the failed page, so 2 means page 1 failed and
                // only then the error panel shows; a later page failing hides it and just toasts.
                error_root_ll.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
                // Rolls back so the next attempt asks for the same page again; e.g. page 3 fails,
                // so currentPage goes from 4 back to 3.
                if (currentPage > 1) {
                    currentPage--;
                }
                // A failed refresh keeps the old rows, so load-more waits for page 1 again.
                if (refresh) {
                    hasNext = false;
                }
                showToastShort(e.getMessage());
            }

            public void handleData(ApiResponse<ArrayList<SettleItem>> result) {
                // Any hasnext other than the string "1", including null, ends paging.
                hasNext = "1".equals(result.getHasnext());
                loading = false;

                // A refresh replaces the list, and a page load appends to it.
                if (refresh) {
                    items.clear();
                }

                ArrayList<SettleItem> data = result.getData();
                if (null != data) {
                    items.addAll(data);
                }

                // The empty text shows only when no rows remain, e.g. a refresh whose data is null
                // or an empty list.
                empty_tv.setVisibility(null != items && items.size() >= 1 ? View.GONE : View.VISIBLE);
                adapter.setSettlements(items);
                error_root_ll.setVisibility(View.GONE);
            }
        };
        // The page is read before the increment: with currentPage 1 the request asks for "1" and
        // currentPage becomes 2.
        getApiRetrofit(callback, type, refresh_rl).getSettleDetails(getToken(), String.valueOf(currentPage++));
    }

    /**
     * Static and holding only a weak reference, so a queued message doesn't keep a finished
     * activity in memory.
     */
    private static class SettleDetailsHandler extends Handler {
        private final WeakReference<SettleDetailsActivity> activityRef;

        public SettleDetailsHandler(SettleDetailsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SettleDetailsActivity activity = activityRef.get();
            switch (msg.what) {
                // Message 1 asks for the next page, honoured only while more pages exist and no
                // request is running.
                case 1:
                    if (activity.hasNext && !activity.loading) {
                        activity.loadData(false);
                    }
                    break;
            }
        }
    }
}
