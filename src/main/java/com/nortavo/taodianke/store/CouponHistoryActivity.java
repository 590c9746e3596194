/*
 * Shows the store's coupon history for a date range and an optional cashier, with totals for
 * count, amount and discount. The range and cashier filter are kept in fields that
 * loadCouponHistory reads when it builds its request, so each change sets them first and then
 * reloads. The date panel has two wheels over the last 365 days. Confirming checks that the start
 * is not after the end and that the span is at most 31 days before the range is applied. Cashier
 * names for the filter come from the list cached in AppPrefs, or from page 1 of the cashier list
 * when that cache is empty.
 */
package com.nortavo.taodianke.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.network.ResultCallback;
import com.nortavo.taodianke.model.ApiResponse;
import com.nortavo.taodianke.constants.AppPrefs;
import com.nortavo.taodianke.util.DateUtils;
import com.nortavo.taodianke.widget.WheelView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CouponHistoryActivity extends BaseActivity {

    /**
     * Format of the wheel items and the header text; dates are converted with
     * DateUtils.convertDateFormat before they are stored for the request.
     */
    private final String datePattern = "yyyy.MM.dd";

    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    @BindView(R.id.coupon_date_ll)
    LinearLayout coupon_date_ll;
    @BindView(R.id.cashier_ll)
    LinearLayout cashier_ll;
    @BindView(R.id.cashier_sp)
    Spinner cashier_sp;
    @BindView(R.id.coupon_history_rv)
    RecyclerView coupon_history_rv;
    @BindView(R.id.coupon_date_tv)
    TextView coupon_date_tv;
    @BindView(R.id.coupon_num_tv)
    TextView coupon_num_tv;
    @BindView(R.id.coupon_amount_tv)
    TextView coupon_amount_tv;
    @BindView(R.id.coupon_discount_tv)
    TextView coupon_discount_tv;
    @BindView(R.id.coupon_date_iv)
    ImageView coupon_date_iv;
    @BindView(R.id.date_select_ll)
    LinearLayout date_select_ll;
    @BindView(R.id.current_date_tv)
    TextView current_date_tv;
    @BindView(R.id.confirm_tv)
    TextView confirm_tv;
    @BindView(R.id.start_time_wv)
    WheelView start_time_wv;
    @BindView(R.id.end_time_wv)
    WheelView end_time_wv;

    private CouponAdapter adapter;

    private ArrayList<String> dateList;
    /**
     * An empty string means all cashiers; otherwise this is the id of the chosen cashier, sent
     * with each history request.
     */
    private String cashierId = "";
    /**
     * The range sent with the history request, set through setDateRange.
     */
    private String startDate;
    private String endDate;
    /**
     * Wheel positions last confirmed. -1 is taken as not yet set, see setupDatePicker.
     */
    private int startIndex = -1;
    private int endIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_history);

        init();
    }

    private void init() {
        ButterKnife.bind(this);

        // The history request takes no page number, so only pull-to-refresh is enabled and
        // load-more is off.
        refresh_srl.setEnableLoadmore(false);
        refresh_srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh reloads both the history and the cashier list; the cashier list may
                // come from the cache.
                loadCouponHistory();
                loadCashiers();
            }
        });

        // The cashier filter row is only shown when the user's store_type is "1"; the spinner is
        // filled either way.
        cashier_ll.setVisibility("1".equals(getUserInfo().getStore_type()) ? View.VISIBLE : View.GONE);

        dateList = new ArrayList<>();
        // Backs both wheels; its size sets the default wheel positions in setupDatePicker.
        dateList.addAll(DateUtils.getRecentDates(365, datePattern));

        // The header and the request fields start at six days ago through today, which is seven
        // days counting both ends.
        coupon_date_tv.setText(DateUtils.formatDateDaysAgo(6, datePattern) + "-" + DateUtils.formatToday(datePattern));
        setDateRange(DateUtils.getDateDaysAgo(6), DateUtils.getToday());

        start_time_wv.setItems(dateList);
        end_time_wv.setItems(dateList);

        coupon_history_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CouponAdapter(this, null);
        coupon_history_rv.setAdapter(adapter);

        loadCouponHistory();
        loadCashiers();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, getString(R.string.couponHistory));
    }

    private void setCashierSpinner(final ArrayList<Cashier> cashiers) {
        ArrayList<String> cashierNames = new ArrayList<>();

        // Position 0 is the all-cashiers entry, so cashier i sits at position i + 1.
        cashierNames.add("全部收银员");
        int selected = 0;
        // Finds the cashier currently filtered on, so a rebuilt spinner keeps showing it; if that
        // id is not in the list, position 0 is selected and cashierId stays unchanged.
        for (int i = 0; i < cashiers.size(); i++) {
            cashierNames.add(cashiers.get(i).getReal_name());
            if (TextUtils.equals(cashierId, cashiers.get(i).getCashier_id())) {
                selected = i + 1;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cashierNames);
        cashier_sp.setAdapter(adapter);
        cashier_sp.setSelection(selected);
        cashier_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection that changes the filter reloads the history, including a return to
                // position 0. Rebuilding the spinner reselects the current filter without a reload.
                if (TextUtils.equals(cashierId, position == 0 ? "" : cashiers.get(position - 1).getCashier_id())) {
                    return;
                }
                if (position == 0) {
                    cashierId = "";
                    loadCouponHistory();
                } else {
                    cashierId = cashiers.get(position - 1).getCashier_id();
                    loadCouponHistory();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setDateRange(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /*************************************************************************************
     * 以下为View事件
     *************************************************************************************/

    @OnClick(R.id.date_select_space)
    public void clickSpace() {
        // Tapping this space closes the panel without applying the wheels; the next opening resets
        // them to the last confirmed positions.
        date_select_ll.setVisibility(View.GONE);
        coupon_date_iv.setImageResource(R.mipmap.icon_triangle);
    }

    @OnClick(R.id.coupon_date_ll)
    public void selectDate() {
        // Toggles the panel. setupDatePicker runs on both opening and closing, restoring the
        // wheels to the confirmed indexes and attaching their listeners again.
        date_select_ll.setVisibility(date_select_ll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        setupDatePicker();

        coupon_date_iv.setImageResource(date_select_ll.getVisibility() == View.VISIBLE ? R.mipmap.icon_triangle_up : R.mipmap.icon_triangle);
    }

    private void showCashiers(ArrayList<Cashier> cashiers) {
        // A null list, as after a failed fetch, still builds the spinner with only the
        // all-cashiers entry.
        setCashierSpinner(cashiers == null ? new ArrayList<Cashier>() : cashiers);
    }

    /*************************************************************************************
     * 以下为网络操作
     *************************************************************************************/

    /**
     * 卡券列表
     */
    private void loadCouponHistory() {

        ResultCallback callback = new ResultCallback<ApiResponse<CouponStatistics>>() {

            @Override
            public void onSuccess(ApiResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError(String code, Throwable throwable) {
                showToastShort(throwable.getMessage());
            }

            public void handleResponse(ApiResponse<CouponStatistics> response) {
                // The list goes to the adapter and the three totals go to the summary row.
                adapter.setCoupons(response.getData().getList());

                coupon_num_tv.setText(response.getData().getTotal_num() + "条");
                coupon_amount_tv.setText("≥" + response.getData().getTotal_income() + getString(R.string.yuan));
                coupon_discount_tv.setText(response.getData().getTotal_coupon_money() + getString(R.string.yuan));
            }
        };

        Type type = new TypeToken<ApiResponse<CouponStatistics>>() {
        }.getType();
        // refresh_srl is passed along here but not for the cashier request. cashierId, startDate
        // and endDate are read at call time, so they must be set before this call.
        getApiRetrofit(callback, type, refresh_srl).getCouponHistory(getToken(), cashierId, startDate, endDate);
    }

    /**
     * 收银员列表
     */
    private void loadCashiers() {
        // Any cached list, such as the one CashierActivity saves after each load, skips the
        // network; only a missing or empty cache leads to a fetch.
        ArrayList<Cashier> cashiers = AppPrefs.getCashier(this);
        if (cashiers == null || cashiers.size() == 0) {
            ResultCallback callback = new ResultCallback<ApiResponse<ArrayList<Cashier>>>() {

                @Override
                public void onSuccess(ApiResponse<ArrayList<Cashier>> response) {
                    handleResponse(response);
                }

                @Override
                public void onError(String code, Throwable throwable) {
                    // On failure the spinner still gets the all-cashiers entry.
                    showCashiers(null);
                }

                public void handleResponse(ApiResponse<ArrayList<Cashier>> response) {
                    showCashiers(response.getData());
                    // The fetched list is cached, so later refreshes read it instead of calling
                    // the server again.
                    AppPrefs.saveCashier(CouponHistoryActivity.this, response.getData());
                }
            };

            Type type = new TypeToken<ApiResponse<ArrayList<Cashier>>>() {
            }.getType();
            // Only the first page is requested, so the filter lists only the cashiers on that
            // page.
            getApiRetrofit(callback, type).getCashierList(getToken(), 1 + "");
        } else {
            showCashiers(cashiers);
        }
    }

    private void setupDatePicker() {
        current_date_tv.setText(DateUtils.getTodayChinese());

        // With 365 dates the defaults are 358 and 364, six steps apart, which isValidRange
        // accepts. After a confirm, the stored indexes are used instead.
        if (startIndex < 0) {
            startIndex = dateList.size() - 7;
        }
        if (endIndex < 0) {
            endIndex = dateList.size() - 1;
        }

        // Setting the wheels here discards any scrolling that was not confirmed the last time the
        // panel was open.
        start_time_wv.setSeletion(startIndex);
        end_time_wv.setSeletion(endIndex);

        // Each wheel change recolours the confirm button: red when isValidRange holds, gray
        // otherwise. The button still takes clicks when gray, so onClick repeats the checks.
        start_time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                if (isValidRange(start_time_wv, end_time_wv)) {
                    confirm_tv.setBackgroundResource(R.drawable.selector_whole_red_radius_10);
                } else {
                    confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius10);
                }
            }
        });

        end_time_wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                if (isValidRange(start_time_wv, end_time_wv)) {
                    confirm_tv.setBackgroundResource(R.drawable.selector_whole_red_radius_10);
                } else {
                    confirm_tv.setBackgroundResource(R.drawable.shape_bg_gray_radius10);
                }
            }
        });

        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (start_time_wv.getSeletedIndex() > end_time_wv.getSeletedIndex()) {
                    showToastShort("开始时间不能大于结束时间");
                    return;
                }

                // A difference of 30 indexes covers 31 dates counting both ends: start 10 with end
                // 40 passes, and end 41 is refused.
                if ((end_time_wv.getSeletedIndex() - start_time_wv.getSeletedIndex()) > 30) {
                    showToastShort("最多可查看31天的数据");
                    return;
                }

                // Indexes are stored only on a valid confirm, so the next opening of the panel
                // starts from this range.
                startIndex = start_time_wv.getSeletedIndex();
                endIndex = end_time_wv.getSeletedIndex();

                // Wheel items are in datePattern and are converted before being stored for the
                // request; the header keeps the wheel text.
                setDateRange(DateUtils.convertDateFormat(start_time_wv.getSeletedItem(), datePattern),
                        DateUtils.convertDateFormat(end_time_wv.getSeletedItem(), datePattern));
                coupon_date_tv.setText(start_time_wv.getSeletedItem() + "-" + end_time_wv.getSeletedItem());

                // Reloads with the new range and the current cashier filter, then closes the
                // panel.
                loadCouponHistory();

                date_select_ll.setVisibility(View.GONE);
                coupon_date_iv.setImageResource(R.mipmap.icon_triangle);
            }
        });
    }

    private boolean isValidRange(WheelView start, WheelView end) {
        // The same two rules the confirm button enforces: the start is not after the end, and the
        // two are at most 30 indexes apart.
        return start.getSeletedIndex() <= end.getSeletedIndex() && (end.getSeletedIndex() - start.getSeletedIndex()) <= 30;
    }
}
