/*
 * Shows a paged list of orders, either for a withdrawal id or for a pid passed in the intent. init
 * wires the adapters and pull-to-refresh, then asks for page 1. loadData picks one of two request
 * methods, and both share the paging state: currentPage, hasNext, loading and lastRequest. A reply
 * is used only if it belongs to the newest request, and onDataLoaded then replaces or extends the
 * order list. The adapters post Handler messages back here. One asks for the next page and one
 * reports a picked status, which restarts paging.
 */
package com.nortavo.taodianke.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.OrderAdapter;
import com.nortavo.taodianke.adapter.SelectionAdapter;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.OrderItem;
import com.nortavo.taodianke.network.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SubordinateProfitActivity extends BaseActivity {

    @BindView(R.id.order_rv)
    RecyclerView order_rv;

    @BindView(R.id.order_status_rv)
    RecyclerView order_status_rv;

    @BindView(R.id.refresh_rl)
    SmartRefreshLayout refresh_rl;

    @BindView(R.id.empty_tv)
    TextView empty_tv;
    @BindView(R.id.error_root_ll)
    LinearLayout error_root_ll;

    private ArrayList<OrderItem> orders = new ArrayList<>();

    /**
     * Both come from intent extras. A non-empty withdrawId selects the withdrawal endpoint, and
     * pid is used otherwise.
     */
    private String pid;
    private String withdrawId;

    /**
     * Comes from the last reply and is true only when it sent hasnext "1". It starts false, so
     * load-more does nothing before the first reply.
     */
    private boolean hasNext = false;
    /**
     * Next page number to send. It goes up when a request is sent and back down when that request
     * fails.
     */
    private int currentPage = 1;
    /**
     * True while a request is running. Both load-more paths check it so a second page request is
     * not started on top of the first.
     */
    private boolean loading = false;
    // Numbers the requests sent; only the reply to the last one is used.
    private int lastRequest = 0;

    /**
     * Both handlers hold the activity through a WeakReference, so messages queued for them do not
     * keep it alive.
     */
    private final LoadMoreHandler loadMoreHandler = new LoadMoreHandler(this);
    private final OrderStatusHandler statusHandler = new OrderStatusHandler(this);

    private OrderAdapter orderAdapter;
    private SelectionAdapter statusAdapter;

    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oder);
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        // The passed title is ignored and the order title is always shown.
        super.setToolbarTitle(toolbar, getString(R.string.order));
    }

    private void init() {
        ButterKnife.bind(this);
        resources = getResources();
        pid = getIntent().getStringExtra("pid");
        withdrawId = getIntent().getStringExtra("withdraw_id");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        order_rv.setLayoutManager(linearLayoutManager);
        // The adapter starts with no list and gets the load-more handler so it can ask for more
        // rows as the list scrolls.
        orderAdapter = new OrderAdapter(this, null, loadMoreHandler);
        order_rv.setAdapter(orderAdapter);

        statusAdapter = new SelectionAdapter(this, getStatusTitles(), statusHandler);
        // Status choices are laid out four per row, but the grid is hidden.
        order_status_rv.setLayoutManager(new GridLayoutManager(this, 4));
        order_status_rv.setAdapter(statusAdapter);
        order_status_rv.setVisibility(View.GONE);
        refresh_rl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                // This asks for another page only if the server reported one and no request is
                // running. Otherwise the layout's finishLoadmore is called and nothing loads.
                if (hasNext && !loading) {
                    loadData(false);
                } else {
                    refresh_rl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Paging is reset first, so the refresh asks for page 1 and load-more is allowed
                // again once it succeeds.
                resetPaging();
                loadData(true);
            }
        });
        // First load, with currentPage still at its initial 1.
        loadData(true);
    }

    /**
     * Does not touch lastRequest. Any reply still on its way is dropped anyway once loadData
     * issues a newer request.
     */
    private void resetPaging() {
        hasNext = true;
        loading = false;
        currentPage = 1;
    }

    private void onDataLoaded(boolean isRefresh, ApiResponse<ArrayList<OrderItem>> rsp) {
        // Only the exact string "1" means more pages. "0", an empty string or a missing field all
        // stop further load-more.
        hasNext = "1".equals(rsp.getHasnext());
        loading = false;
        if (isRefresh) {
            // On refresh the old rows are cleared only when the new reply arrives, so they stay on
            // screen while the request runs.
            orders.clear();
        }
        ArrayList<OrderItem> newOrders = rsp.getData();
        if (newOrders != null) {
            orders.addAll(newOrders);
        }
        // The empty text shows when the merged list has no rows, such as after a refresh that
        // returned none.
        empty_tv.setVisibility(orders == null || orders.size() < 1 ? View.VISIBLE : View.GONE);
        // The same list instance is handed over each time, after it has been changed in place.
        orderAdapter.setOrders(orders);
    }

    // Orders of a withdrawal when a withdraw id was passed, else orders of the pid
    private void loadData(boolean isRefresh) {
        if (TextUtils.isEmpty(withdrawId)) {
            loadByPid(isRefresh);
        } else {
            loadByWithdrawId(isRefresh);
        }
    }

    @OnClick(R.id.error_reload_tv)
    public void errorClick() {
        // Paging is not reset here. After a failed first page, onError has already moved
        // currentPage back to 1, so this asks for page 1 again.
        loadData(true);
    }

    private void loadByPid(final boolean isRefresh) {
        loading = true;
        // The number is taken before the call, so each callback compares against the request it
        // belongs to.
        final int request = ++lastRequest;
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // A late reply of an earlier refresh or page is dropped.
                if (request != lastRequest) return;
                handleResponse((ApiResponse<ArrayList<OrderItem>>) data);
            }

            public void handleResponse(ApiResponse<ArrayList<OrderItem>> rsp) {
                onDataLoaded(isRefresh, rsp);
                error_root_ll.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMsg, Throwable error) {
                if (request != lastRequest) return;
                loading = false;
                // Worked case: a refresh sends page 1 and leaves currentPage at 2, so a failure
                // seen at 2 means the first page failed and the error panel shows. If page 2
                // fails, currentPage is 3, so the panel stays hidden and currentPage drops to 2,
                // which makes the next load-more retry page 2.
                error_root_ll.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
                if (currentPage>1) {
                    currentPage--;
                }
                // A failed refresh keeps the old rows, so load-more waits for page 1 again.
                if (isRefresh) hasNext = false;
            }
        },new TypeToken<ApiResponse<ArrayList<OrderItem>>>(){}.getType(),refresh_rl)
        .getSubordinateProfit(getToken(),pid,String.valueOf(currentPage++));
    }

    /**
     * Same flow as loadByPid, but it queries the orders of one withdrawal by withdrawId.
     */
    private void loadByWithdrawId(final boolean isRefresh) {
        loading = true;
        final int request = ++lastRequest;
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // A late reply of an earlier refresh or page is dropped.
                if (request != lastRequest) return;
                handleResponse((ApiResponse<ArrayList<OrderItem>>) data);
            }

            public void handleResponse(ApiResponse<ArrayList<OrderItem>> rsp) {
                onDataLoaded(isRefresh, rsp);
                error_root_ll.setVisibility(View.GONE);
            }

            @Override
            public void onError(String errorMsg, Throwable error) {
                if (request != lastRequest) return;
                loading = false;
                error_root_ll.setVisibility(currentPage == 2 ? View.VISIBLE : View.GONE);
                if (currentPage>1) {
                    currentPage--;
                }
                if (isRefresh) hasNext = false;
            }
        },new TypeToken<ApiResponse<ArrayList<OrderItem>>>(){}.getType(),refresh_rl)
                .getWithdrawProfit(getToken(),withdrawId,String.valueOf(currentPage++));
    }


    private String[] getStatusTitles() {
        // Labels for the status grid, taken from the order_status string array.
        return getResources().getStringArray(R.array.order_status);
    }

    private static class OrderStatusHandler extends Handler {
        private final WeakReference<SubordinateProfitActivity> activityRef;

        public OrderStatusHandler(SubordinateProfitActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is read through the weak reference each time a message is handled.
            SubordinateProfitActivity activity = activityRef.get();
            // msg.what is taken as the selected status index. Paging restarts at page 1, and
            // loadData(true) clears the list when the response arrives.
            activity.resetPaging();
            activity.loadData(true);
            // The highlight moves to the picked status after the reload has started.
            activity.statusAdapter.setSelection(msg.what);
        }
    }

    private static class LoadMoreHandler extends Handler {
        private final WeakReference<SubordinateProfitActivity> activityRef;

        public LoadMoreHandler(SubordinateProfitActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SubordinateProfitActivity activity = activityRef.get();
            switch (msg.what) {
                // 1: the list asks for the next page
                case 1: {
                    // Same guard as onLoadmore: no request while one is running or when the server
                    // reported no further page.
                    if (activity.hasNext && !activity.loading) {
                        activity.loadData(false);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
