/*
 * Lists the user's orders page by page, optionally filtered by status and by start and end dates
 * from the launching intent. When no status is passed in, a four-column grid of status tabs is
 * shown. StatusHandler turns a tab choice into a status code, resets paging and reloads.
 * loadOrders numbers each request in lastRequest so that only the newest reply or error changes
 * the list or the paging state. The refresh listener and OrderHandler ask for more only while
 * hasNext is true and nothing is loading.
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
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.OrderItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrderActivity extends BaseActivity {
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
    private OrderAdapter orderAdapter;
    private SelectionAdapter statusAdapter;
    private Resources resources;
    private ArrayList<OrderItem> items = new ArrayList<>();
    private boolean hasNext = false;
    private String status = "";
    private String startDate;
    private String endDate;
    /**
     * Next page to request; it is read and then incremented as the request is built, so callbacks
     * see it one ahead.
     */
    private int currentPage = 1;
    private boolean loading = false;
    // Numbers the requests sent; only the reply to the last one is used.
    private int lastRequest = 0;
    private final OrderHandler handler = new OrderHandler(this);
    private final StatusHandler statusHandler = new StatusHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oder);
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, getString(R.string.order));
    }

    private void init() {
        ButterKnife.bind(this);
        resources = getResources();
        status = getIntent().getStringExtra("status");
        startDate = getIntent().getStringExtra("start");
        endDate = getIntent().getStringExtra("end");
        // The tab grid shows only when the intent gave no status; a fixed status hides it.
        order_status_rv.setVisibility(TextUtils.isEmpty(status)? View.VISIBLE:View.GONE);
        // A missing status becomes "", the same value tab 0 sends for all orders.
        status = TextUtils.isEmpty(status)? "":status;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        order_rv.setLayoutManager(linearLayoutManager);
        // Starts with no orders; the first reply fills it through setOrders.
        orderAdapter = new OrderAdapter(this, null, handler);
        order_rv.setAdapter(orderAdapter);
        statusAdapter = new SelectionAdapter(this,getStatusNames(),statusHandler);
        // Four columns, one per tab position that StatusHandler maps.
        order_status_rv.setLayoutManager(new GridLayoutManager(this, 4));
        order_status_rv.setAdapter(statusAdapter);
        refresh_rl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more only starts when a next page exists and nothing is in flight;
                // otherwise finishLoadmore is called at once.
                if (!hasNext || loading) {
                    refresh_rl.finishLoadmore();
                } else {
                    loadOrders(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPaging();
                loadOrders(true);
            }
        });
        loadOrders(true);
    }

    private void resetPaging() {
        hasNext = true;
        loading = false;
        currentPage = 1;
    }

    @OnClick(R.id.error_reload_tv)
    public void errorClick() {
        loadOrders(true);
    }

    private void loadOrders(final boolean clearItem) {
        loading = true;
        // For example, a tab switch while page 2 is loading sends request 3, so the reply to
        // request 2 is dropped when it lands.
        final int request = ++lastRequest;
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<OrderItem>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<OrderItem>> result) {
                // A late reply of an earlier filter or page is dropped.
                if (request != lastRequest) return;
                handleResponse(result);
            }

            public void handleResponse(ApiResponse<ArrayList<OrderItem>> result) {
                // Only "1" keeps load-more on; any other value, null included, stops it.
                hasNext = "1".equals(result.getHasnext());
                loading = false;
                if(clearItem) {
                    items.clear();
                }
                ArrayList<OrderItem> datas = result.getData();
                if(datas!=null) {
                    items.addAll(datas);
                }
                // The empty text shows only when no row is held after this reply.
                empty_tv.setVisibility(items!=null&&items.size()>=1?View.GONE:View.VISIBLE);
                orderAdapter.setOrders(items);
                error_root_ll.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message, Throwable cause) {
                // An outdated error leaves loading, paging and the error panel to the newer
                // request.
                if (request != lastRequest) return;
                loading = false;
                // The page counter was already advanced, so 2 means the first page failed
                error_root_ll.setVisibility(currentPage == 2?View.VISIBLE:View.GONE);
                // Rolls the counter back so the same page is asked for again; a failed page 3
                // takes currentPage from 4 to 3.
                if(currentPage>1){
                    currentPage--;
                }
                // A failed first page keeps the old rows, so load-more waits for page 1 again.
                if(clearItem) hasNext = false;
            }
        },new TypeToken<ApiResponse<ArrayList<OrderItem>>>(){}.getType(), refresh_rl)
                .getOrders(getToken(),status,startDate, endDate, String.valueOf(currentPage++));
    }

    /**
     * Holds the activity weakly; message 1, posted through the adapter, asks for the next page.
     */
    private static class OrderHandler extends Handler {
        private final WeakReference<OrderActivity> activityRef;

        public OrderHandler(OrderActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderActivity activity = activityRef.get();
            switch (msg.what){
                case 1:
                    // Same guard as the load-more listener, so requests never overlap.
                    if(activity.hasNext && !activity.loading) {
                        activity.loadOrders(false);
                    }
                    break;
            }
        }
    }

    private String[] getStatusNames() {
        // The array order gives the tab positions that StatusHandler maps to codes.
        return getResources().getStringArray(R.array.order_status);
    }

    private static class StatusHandler extends Handler {
        private final WeakReference<OrderActivity> activityRef;

        public StatusHandler(OrderActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderActivity activity = activityRef.get();
            // Maps the selected tab position to the status code sent to the server
            switch (msg.what){
                case 0:
                    activity.status = "";
                    break;
                case 1:
                    activity.status = "1";
                    break;
                // Positions 2 and 3 send codes "3" and "2", so tab order differs from code order.
                case 2:
                    activity.status = "3";
                    break;
                case 3:
                    activity.status = "2";
                    break;
            }
            // Every message, even a position outside 0 to 3, resets paging and reloads; an
            // unmapped position keeps the previous status.
            activity.resetPaging();
            activity.loadOrders(true);
            // Highlights the chosen tab after its reload has been started.
            activity.statusAdapter.setSelection(msg.what);
        }
    }
}
