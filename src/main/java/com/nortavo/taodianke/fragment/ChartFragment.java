/*
 * Shows a sales and earnings dashboard and routes taps on it to order, settlement and statistics
 * screens. loadChartData asks baseActivity's API client for SalesStats using the user token, and
 * bindChartData writes the figures into the bound text views. A pull-to-refresh or a local
 * broadcast of "refresh_user_info" or "update_chart" starts that load. bindChartData also stores
 * the settleable amount in the amount field; settle() reads it to decide whether to open
 * ApplySettleActivity, first fetching user info if baseActivity has none. A boolean preference
 * controls whether the statistics guide is shown.
 */
package com.nortavo.taodianke.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.analytics.sdk.Analytics;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.activity.ApplySettleActivity;
import com.nortavo.taodianke.activity.OrderActivity;
import com.nortavo.taodianke.activity.SettleDetailsActivity;
import com.nortavo.taodianke.activity.StatisticsActivity;
import com.nortavo.taodianke.constants.PrefKeys;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.model.SalesStats;
import com.nortavo.taodianke.model.ShopAccount;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.util.DateUtils;
import com.nortavo.taodianke.util.PrefsStore;
import com.nortavo.taodianke.util.UrlUtils;

public class ChartFragment extends BaseFragment {

    private Activity activity;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.refresh_rl)
    SmartRefreshLayout refresh_rl;

    @BindView(R.id.chart_settle_tv)
    TextView chart_settle_tv;
    @BindView(R.id.chart_balance_tv)
    TextView chart_balance_tv;
    @BindView(R.id.chart_yesterday_income_tv)
    TextView chart_yesterday_income_tv;
    @BindView(R.id.chart_today_income_tv)
    TextView chart_today_income_tv;
    @BindView(R.id.chart_income_maybe_tv)
    TextView chart_income_maybe_tv;
    @BindView(R.id.chart_income_total_tv)
    TextView chart_income_total_tv;
    @BindView(R.id.chart_today_amount_tv)
    TextView chart_today_amount_tv;
    @BindView(R.id.chart_yesterday_amount_tv)
    TextView chart_yesterday_amount_tv;
    @BindView(R.id.chart_thirty_amount_tv)
    TextView chart_thirty_amount_tv;
    @BindView(R.id.chart_total_amount_tv)
    TextView chart_total_amount_tv;

    @BindView(R.id.statistics_guide_ll)
    LinearLayout statistics_guide_ll;

    /**
     * Last settleable amount string from the server. It stays empty until a load succeeds, so
     * settle() does nothing before then; openApplySettle passes it on under "data".
     */
    private String amount = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used for intents, analytics and the broadcast manager. bindChartData returns early while
        // this is still null, and again after onDetach.
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_chart;
    }

    @Override
    protected void setupView(View inflate, Bundle savedInstanceState) {
        // Must run before init(), which reads refresh_rl and statistics_guide_ll from the bound
        // fields.
        ButterKnife.bind(this, inflate);
        // Lets ImmersionBar adjust the toolbar for the immersive status bar of the host activity.
        ImmersionBar.setTitleBar(getActivity(), toolbar);
        this.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //刷新界面广播接收者
        IntentFilter intentFilter = new IntentFilter();
        // Both actions lead to the same reload in refreshReceiver.
        intentFilter.addAction("refresh_user_info");
        intentFilter.addAction("update_chart");
        //实例化本地广播
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //注销本地广播
        localBroadcastManager.unregisterReceiver(refreshReceiver);
    }

    private void init() {
        // Only pull-to-refresh is used, so the onLoadmore callback below is never triggered.
        refresh_rl.setEnableLoadmore(false);
        refresh_rl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.e("onRefresh", "onRefreshonRefresh");
                // Both loadChartData callbacks call finishRefresh, which stops this pull indicator
                // on success and on failure.
                refresh();
            }
        });

        // The guide stays visible until statistics() stores true under the same preference key.
        statistics_guide_ll.setVisibility(isStatisticsGuideShown() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.chart_order_rl)
    public void order() {
        Analytics.trackEvent(activity, "17");
        startActivity(new Intent(activity, OrderActivity.class));
    }

    @OnClick(R.id.chart_settle_rl)
    public void settleDetails() {
        Analytics.trackEvent(activity, "16");
        startActivity(new Intent(activity, SettleDetailsActivity.class));
    }

    @OnClick(R.id.chart_settle_tv)
    public void settle() {
        // Uses the same zero test as bindChartData, which greys the button out. Only these three
        // spellings count as zero: "0.00" returns here, while "12.50" goes on.
        if (TextUtils.isEmpty(amount) || "0".equals(amount) || "0.00".equals(amount)) {
            return;
        }

        // User info is cached on baseActivity. When it is missing, it is fetched first and the
        // settle screen opens from that callback. The screen opens only if the response has data.
        if (baseActivity.getUserInfo() == null) {
            //获取用户信息
            fetchUserInfoThenApplySettle();
        } else {
            openApplySettle();
        }
    }

    @OnClick(R.id.chart_statistics_rl)
    public void statistics() {
        statistics_guide_ll.setVisibility(View.GONE);
        // Saved so that the next init() hides the guide from the start.
        setStatisticsGuideShown(true);
        Analytics.trackEvent(activity, "18");
        startActivity(new Intent(activity, StatisticsActivity.class));
    }

    @OnClick(R.id.chart_yesterday_income_ll)
    public void yesterdayIncome() {
        Analytics.trackEvent(activity, "15");
        Intent intent = new Intent(activity, OrderActivity.class);
        // Passes status code "1" and no date range. maybeIncome uses the same key with "4".
        intent.putExtra("status", "1");
        startActivity(intent);
    }

    @OnClick(R.id.chart_today_income_ll)
    public void todayIncome() {
        Analytics.trackEvent(activity, "14");
        Intent intent = new Intent(activity, OrderActivity.class);
        // Start and end are the same date, which gives a one-day range.
        intent.putExtra("start", DateUtils.getToday());
        intent.putExtra("end", DateUtils.getToday());
        startActivity(intent);
    }

    @OnClick(R.id.chart_income_maybe_ll)
    public void maybeIncome() {
        Analytics.trackEvent(activity, "12");
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("status", "4");
        startActivity(intent);
    }

    @OnClick(R.id.chart_income_total_ll)
    public void settleIncome() {
        Analytics.trackEvent(activity, "13");
        startActivity(new Intent(activity, SettleDetailsActivity.class));
    }

    @OnClick(R.id.chart_today_amount_ll)
    public void todayAmount() {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("start", DateUtils.getToday());
        intent.putExtra("end", DateUtils.getToday());
        startActivity(intent);
    }

    @OnClick(R.id.chart_yesterday_amount_ll)
    public void yesterdayAmount() {
        Intent intent = new Intent(activity, OrderActivity.class);
        // Both ends are one day ago, so the range is only yesterday.
        intent.putExtra("start", DateUtils.getDateDaysAgo(1));
        intent.putExtra("end", DateUtils.getDateDaysAgo(1));
        startActivity(intent);
    }

    @OnClick(R.id.chart_thirty_amount_ll)
    public void thirtyAmount() {
        Intent intent = new Intent(activity, OrderActivity.class);
        // 29 days ago through today is 30 days inclusive. If today is day 30, the range starts on
        // day 1.
        intent.putExtra("start", DateUtils.getDateDaysAgo(29));
        intent.putExtra("end", DateUtils.getToday());
        startActivity(intent);
    }

    @OnClick(R.id.chart_total_amount_ll)
    public void totalAmount() {
        // No extras, so the order list opens without a status or date filter.
        startActivity(new Intent(activity, OrderActivity.class));
    }

    /**
     * 打开申请结算
     */
    private void openApplySettle() {
        Intent intent = new Intent(activity, ApplySettleActivity.class);
        // Passes the raw string as stored by bindChartData, without formatAmount applied.
        intent.putExtra("data", amount);
        startActivity(intent);
    }

    /**
     * 刷新图表数据
     */
    public void refresh() {
        loadChartData();
    }

    private void bindChartData(SalesStats salesStats) {
        // getResources() below needs an attached fragment, so a response that arrives after
        // onDetach is dropped here.
        if (this.activity == null)
            return;

        // Stored before the button is styled, so the value settle() later checks is the same one
        // that chose the grey or white style.
        amount = salesStats.getAmount();
        // The balance and the no-settlement amount are shown as received. The other figures go
        // through UrlUtils.formatAmount.
        chart_balance_tv.setText(salesStats.getWait_withdraw_amount());
        //0元不能提现,设置成灰色
        if (TextUtils.isEmpty(amount) || "0".equals(amount) || "0.00".equals(amount)) {
            chart_settle_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius5);
            chart_settle_tv.setTextColor(getResources().getColor(R.color.t666666));
        } else {
            chart_settle_tv.setBackgroundResource(R.drawable.shape_bg_white_radius5);
            chart_settle_tv.setTextColor(getResources().getColor(R.color.t333333));
        }
        chart_today_income_tv.setText(UrlUtils.formatAmount(salesStats.getCurrent_day_success_amount()));
        // The yesterday income view is filled from paid_amount, and today's income from
        // current_day_success_amount.
        chart_yesterday_income_tv.setText(UrlUtils.formatAmount(salesStats.getPaid_amount()));
        chart_income_maybe_tv.setText(salesStats.getNo_settlement_amount());
        chart_income_total_tv.setText(UrlUtils.formatAmount(salesStats.getSettlement_amount()));

        chart_today_amount_tv.setText(UrlUtils.formatAmount(salesStats.getToday_gmv()));
        chart_yesterday_amount_tv.setText(UrlUtils.formatAmount(salesStats.getYesterday_gmv()));
        chart_thirty_amount_tv.setText(UrlUtils.formatAmount(salesStats.getMonth_gmv()));
        chart_total_amount_tv.setText(UrlUtils.formatAmount(salesStats.getTotal_gmv()));
    }


    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored. Both registered actions reload the whole dashboard.
            switch (intent.getAction()) {
                case "refresh_user_info":
                case "update_chart":
                    loadChartData();
                    break;
            }
        }
    };

    private LocalBroadcastManager localBroadcastManager;

    /**
     * The TypeToken tells the client to deserialize the body as ApiResponse<SalesStats>. Then
     * getSalesStats is called with the user token.
     */
    private void loadChartData() {
        baseActivity.getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object resultData) {
                handleSalesStats((ApiResponse<SalesStats>) resultData);
            }

            private void handleSalesStats(ApiResponse<SalesStats> salesStatsApiResponse) {
                SalesStats data = salesStatsApiResponse.getData();
                // Called before the null check, so the refresh indicator stops even when the
                // response has no data.
                refresh_rl.finishRefresh();

                if (data != null) {
                    bindChartData(data);
                }
            }

            @Override
            public void onError(String msg, Throwable e) {
                refresh_rl.finishRefresh();
                // The toast shows the throwable's message; msg is not used.
                baseActivity.showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse<SalesStats>>() {
        }.getType(), null, false).getSalesStats(getToken());
    }

    //获取用户信息
    private void fetchUserInfoThenApplySettle() {
        baseActivity.getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(Object resultData) {
                handleShopAccount((ApiResponse<ShopAccount>) resultData);
            }

            private void handleShopAccount(ApiResponse<ShopAccount> response) {
                ShopAccount data = response.getData();
                if (data != null) {
                    // Caching the account lets later settle() taps skip this request and open
                    // ApplySettleActivity directly.
                    baseActivity.setUserInfo(data);
                    openApplySettle();
                }
            }

            @Override
            public void onError(String msg, Throwable e) {
                baseActivity.showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse<ShopAccount>>() {
        }.getType()).getUserInfo(getToken());
    }

    public void setStatisticsGuideShown(boolean shown) {
        // Written under the key "guide_statistics" in the shared preference file, the same key
        // that isStatisticsGuideShown reads with a default of false.
        PrefsStore.saveBoolean(PrefKeys.prefFileName, "guide_statistics", shown);
    }

    public boolean isStatisticsGuideShown() {
        return PrefsStore.getBooleanOrDefault(PrefKeys.prefFileName, "guide_statistics", false);
    }
}
