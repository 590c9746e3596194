/*
 * Shows the user's subordinates in a paged list with pull-to-refresh and load-more, and lets the
 * user open a subordinate's profit screen or change its ratio. loadSubordinates sends one page
 * request and advances currentPage. Its callback replaces or appends items and updates hasNext and
 * loading, which both the refresh listener and SubordinateHandler check before asking for more.
 * The adapter posts messages to SubordinateHandler: 1 for more rows, 2 to open profits and 3 for
 * the ratio dialog. A saved ratio resets paging and reloads from page 1.
 */
package com.nortavo.taodianke.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.nortavo.taodianke.adapter.SubordinateAdapter;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.ProxyInfo;
import com.nortavo.taodianke.widget.WheelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MySubordinateActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refresh_rl)
    SmartRefreshLayout refresh_rl;
    @BindView(R.id.empty_tv)
    TextView empty_tv;
    @BindView(R.id.error_root_ll)
    LinearLayout error_root_ll;

    /**
     * Gets the same items list as this activity; each reply changes the list and then passes it
     * back through setItems.
     */
    private SubordinateAdapter adapter;
    /**
     * Every row loaded so far, in page order; emptied only when a reply to a clearItem request
     * arrives.
     */
    private ArrayList<ProxyInfo> items = new ArrayList<>();
    /**
     * Set from each reply's hasnext value, where only the string "1" means another page exists.
     */
    private boolean hasNext = false;
    /**
     * Number of the next page to request, not the last one shown; it is read and then incremented
     * as the request is built.
     */
    private int currentPage = 1;
    /**
     * True from sending a request until its reply or error arrives, so load-more never overlaps a
     * request in flight.
     */
    private boolean loading = false;
    /**
     * Given to the adapter, which posts row events to it.
     */
    private final SubordinateHandler handler = new SubordinateHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subordinate);
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        // The passed title is ignored, so the toolbar always shows the subordinate string
        // resource.
        super.setToolbarTitle(toolbar, getString(R.string.mySubordinate));
    }

    private void init() {
        ButterKnife.bind(this);
        adapter = new SubordinateAdapter(this, items, handler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(adapter);
        refresh_rl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more only starts when the server reported a next page and no request is in
                // flight; otherwise finishLoadmore is called at once.
                if (!hasNext || loading) {
                    refresh_rl.finishLoadmore();
                } else {
                    loadSubordinates(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPaging();
                loadSubordinates(true);
            }
        });
        // Initial request with clearItem true, so the reply replaces the list.
        loadSubordinates(true);
    }

    private void resetPaging() {
        // hasNext starts true so load-more is allowed until the first reply says otherwise.
        hasNext = true;
        loading = false;
        currentPage = 1;
    }

    @OnClick(R.id.error_reload_tv)
    public void errorClick() {
        // Retries with the current page number; after a failed first page the error path has
        // already moved it back to 1.
        loadSubordinates(true);
    }

    private void openProfitActivity(String pId) {
        Intent intent = new Intent(this, SubordinateProfitActivity.class);
        // Passes the proxy pid, not the proxy user id that ratio updates use.
        intent.putExtra("pid",pId);
        startActivity(intent);
    }

    private void showRatioDialog(final ProxyInfo proxy) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_set_ratio,null);
        WheelView wheelView = (WheelView) view.findViewById(R.id.ratio_wv);
        final TextView tx = (TextView) view.findViewById(R.id.proxy_ratio_tv);
        String ratio = proxy.getRatio();
        // The label starts at the stored ratio with a percent sign and is later read back on
        // confirm.
        tx.setText(ratio+"%");
        // Ratio choices from 0% to 100%
        ArrayList<String> list = new ArrayList<>();
        for (int i=0;i<101;i++) {
            list.add(i+"%");
        }
        wheelView.setItems(list);
        // The stored ratio is truncated to pick the wheel index, so "12.5" selects "12%"; index i
        // holds the string for i percent.
        wheelView.setSeletion((int)Float.parseFloat(ratio));
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // Keeps the label in step with the wheel, since confirm reads the label rather
                // than the wheel.
                tx.setText(item);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = tx.getText().toString();
                        if(TextUtils.isEmpty(content)) {
                            return;
                        }
                        // Strips the percent sign, so a label of "35%" sends "35".
                        updateRatio(proxy.getProxy_user_id(), content.trim().replaceAll("%",""));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * With clearItem true the reply replaces the list; with false it is appended as the next page.
     */
    private void loadSubordinates(final boolean clearItem) {
        loading = true;
        // By the time either callback runs, currentPage already points one past the page that was
        // requested.
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<ProxyInfo>>>() {
            @Override
            public void onSuccess(ApiResponse<ArrayList<ProxyInfo>> result) {
                handleResponse(result);
            }

            public void handleResponse(ApiResponse<ArrayList<ProxyInfo>> result) {
                // Any other value, null included, turns load-more off.
                hasNext = "1".equals(result.getHasnext());
                loading = false;
                if(clearItem) {
                    items.clear();
                }
                ArrayList<ProxyInfo> datas = result.getData();
                if(datas!=null) {
                    items.addAll(datas);
                }
                // The empty text shows only when no row is held after this reply.
                empty_tv.setVisibility(items!=null&&items.size()>=1?View.GONE:View.VISIBLE);
                adapter.setItems(items);
                error_root_ll.setVisibility(View.GONE);
            }

            @Override
            public void onError(String message, Throwable cause) {
                loading = false;
                // The page counter was already advanced, so 2 means the first page failed
                error_root_ll.setVisibility(currentPage == 2?View.VISIBLE:View.GONE);
                // Rolls the counter back so the next load-more or retry asks for the same page
                // again; for example, a failed page 3 takes currentPage from 4 back to 3.
                if(currentPage>1){
                    currentPage--;
                }
            }
        },new TypeToken<ApiResponse<ArrayList<ProxyInfo>>>(){}.getType(), refresh_rl)
                .getSubordinates(getToken(), String.valueOf(currentPage++));
    }

    private void updateRatio(String proxy_id, String ratio) {
        // On success the list reloads from page 1 so the new ratio shows; on error only the
        // cause's message is shown.
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                handleResponse(result);
            }

            public void handleResponse(ApiResponse apiResponse) {
                showToastShort(getString(R.string.settingSuccess));
                resetPaging();
                loadSubordinates(true);
            }

            @Override
            public void onError(String message, Throwable cause) {
                showToastShort(cause.getMessage());
            }
        },new TypeToken<ApiResponse>(){}.getType(),null,false)
                .setRatio(getToken(),proxy_id, ratio);
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive.
     */
    private static class SubordinateHandler extends Handler {
        private final WeakReference<MySubordinateActivity> activityRef;

        public SubordinateHandler(MySubordinateActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MySubordinateActivity activity = activityRef.get();
            switch (msg.what){
                case 1:
                    // Same guard as the load-more listener, so a request from a row never overlaps
                    // one in flight.
                    if(activity.hasNext && !activity.loading) {
                        activity.loadSubordinates(false);
                    }
                    break;
                case 2:
                    // Cases 2 and 3 expect a ProxyInfo in msg.obj.
                    if(msg.obj!=null) {
                        activity.openProfitActivity(((ProxyInfo)msg.obj).getProxy_pid());
                    }
                    break;
                case 3:
                    if(msg.obj!=null) {
                        activity.showRatioDialog((ProxyInfo)msg.obj);
                    }
                    break;
            }
        }
    }
}
