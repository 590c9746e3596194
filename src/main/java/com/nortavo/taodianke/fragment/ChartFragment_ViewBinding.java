/*
 * Connects ChartFragment to its inflated layout. The constructor finds each required view by id,
 * casts it if the fragment keeps it as a field, and attaches a debouncing click listener that
 * calls the matching fragment method. unbind undoes this by clearing the fragment's fields,
 * removing every listener and dropping its own references. It must be constructed once per
 * inflated view and unbound at most once. A second unbind throws IllegalStateException, and a
 * missing or wrongly typed view makes the constructor throw with the description string given for
 * that lookup.
 */
package com.nortavo.taodianke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.R;

/**
 * T lets the same binding serve ChartFragment or any subclass that keeps these fields and
 * handlers.
 */
public class ChartFragment_ViewBinding<T extends ChartFragment> implements Unbinder {
    /**
     * A null target marks bindings as cleared, which unbind checks.
     */
    protected T target;

    /**
     * Views that only carry click handlers are kept here so unbind can remove their listeners; the
     * fragment holds no fields for them.
     */
    private View settleTvView;
    private View orderRow;
    private View settleDetailsRow;
    private View statisticsRow;

    private View yesterdayIncomeRow;
    private View todayIncomeRow;
    private View maybeIncomeRow;
    private View settleIncomeRow;

    private View todayAmountRow;
    private View yesterdayAmountRow;
    private View thirtyAmountRow;
    private View totalAmountRow;

    @UiThread
    public ChartFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming "field 'toolbar'" if the id
        // is missing or the view is not a Toolbar.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.refresh_rl = Utils.findRequiredViewAsType(source, R.id.refresh_rl, "field 'refresh_rl'", SmartRefreshLayout.class);
        View view;
        // This view is both a field and a click target. It is found once as a plain View, cast for
        // the field, and the uncast reference is kept for listener removal.
        view = Utils.findRequiredView(source, R.id.chart_settle_tv, "field 'chart_settle_tv' and method 'settle'");
        target.chart_settle_tv = Utils.castView(view, R.id.chart_settle_tv, "field 'chart_settle_tv'", TextView.class);
        settleTvView = view;
        // DebouncingOnClickListener ignores a click that comes while an earlier debounced click is
        // still pending, so a double tap does not start two activities.
        settleTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls through the final constructor parameter captured by the listener, not
                // through this.target, so it still works after unbind clears the field.
                target.settle();
            }
        });
        target.chart_balance_tv = Utils.findRequiredViewAsType(source, R.id.chart_balance_tv, "field 'chart_balance_tv'", TextView.class);
        target.chart_yesterday_income_tv = Utils.findRequiredViewAsType(source, R.id.chart_yesterday_income_tv, "field 'chart_yesterday_income_tv'", TextView.class);
        target.chart_today_income_tv = Utils.findRequiredViewAsType(source, R.id.chart_today_income_tv, "field 'chart_today_income_tv'", TextView.class);
        target.chart_income_maybe_tv = Utils.findRequiredViewAsType(source, R.id.chart_income_maybe_tv, "field 'chart_income_maybe_tv'", TextView.class);
        target.chart_income_total_tv = Utils.findRequiredViewAsType(source, R.id.chart_income_total_tv, "field 'chart_income_total_tv'", TextView.class);

        target.chart_today_amount_tv = Utils.findRequiredViewAsType(source, R.id.chart_today_amount_tv, "field 'chart_today_amount_tv'", TextView.class);
        target.chart_yesterday_amount_tv = Utils.findRequiredViewAsType(source, R.id.chart_yesterday_amount_tv, "field 'chart_yesterday_amount_tv'", TextView.class);
        target.chart_thirty_amount_tv = Utils.findRequiredViewAsType(source, R.id.chart_thirty_amount_tv, "field 'chart_thirty_amount_tv'", TextView.class);
        target.chart_total_amount_tv = Utils.findRequiredViewAsType(source, R.id.chart_total_amount_tv, "field 'chart_total_amount_tv'", TextView.class);

        target.statistics_guide_ll = Utils.findRequiredViewAsType(source, R.id.statistics_guide_ll, "field 'statistics_guide_ll'", LinearLayout.class);

        // Method-only bindings: the view is looked up only to attach the handler, and no fragment
        // field is set.
        view = Utils.findRequiredView(source, R.id.chart_order_rl, "method 'order'");
        orderRow = view;
        orderRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.order();
            }
        });

        view = Utils.findRequiredView(source, R.id.chart_settle_rl, "method 'settleDetails'");
        settleDetailsRow = view;
        settleDetailsRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settleDetails();
            }
        });

        view = Utils.findRequiredView(source, R.id.chart_statistics_rl, "method 'statistics'");
        statisticsRow = view;
        statisticsRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.statistics();
            }
        });

        // The four income rows follow the same pattern, each calling its own ChartFragment
        // handler.
        view = Utils.findRequiredView(source, R.id.chart_yesterday_income_ll, "method 'yesterdayIncome'");
        yesterdayIncomeRow = view;
        yesterdayIncomeRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.yesterdayIncome();
            }
        });

        view = Utils.findRequiredView(source, R.id.chart_today_income_ll, "method 'todayIncome'");
        todayIncomeRow = view;
        todayIncomeRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.todayIncome();
            }
        });

        view = Utils.findRequiredView(source, R.id.chart_income_maybe_ll, "method 'maybeIncome'");
        maybeIncomeRow = view;
        maybeIncomeRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.maybeIncome();
            }
        });

        view = Utils.findRequiredView(source, R.id.chart_income_total_ll, "method 'settleIncome'");
        settleIncomeRow = view;
        settleIncomeRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settleIncome();
            }
        });

        // The four amount rows call handlers that open OrderActivity with different date ranges.
        view = Utils.findRequiredView(source, R.id.chart_today_amount_ll, "method 'todayAmount'");
        todayAmountRow = view;
        todayAmountRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.todayAmount();
            }
        });

        view = Utils.findRequiredView(source, R.id.chart_yesterday_amount_ll, "method 'yesterdayAmount'");
        yesterdayAmountRow = view;
        yesterdayAmountRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.yesterdayAmount();
            }
        });

        view = Utils.findRequiredView(source, R.id.chart_thirty_amount_ll, "method 'thirtyAmount'");
        thirtyAmountRow = view;
        thirtyAmountRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.thirtyAmount();
            }
        });

        view = Utils.findRequiredView(source, R.id.chart_total_amount_ll, "method 'totalAmount'");
        totalAmountRow = view;
        totalAmountRow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.totalAmount();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Stops a second unbind, which would otherwise fail on the already nulled view references
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fragment's fields lets it drop its references to the old view tree.
        target.toolbar = null;
        target.refresh_rl = null;

        target.chart_settle_tv = null;
        target.chart_balance_tv = null;
        target.chart_yesterday_income_tv = null;
        target.chart_today_income_tv = null;
        target.chart_income_maybe_tv = null;
        target.chart_income_total_tv = null;

        target.chart_today_amount_tv = null;
        target.chart_yesterday_amount_tv = null;
        target.chart_thirty_amount_tv = null;
        target.chart_total_amount_tv = null;

        target.statistics_guide_ll = null;

        // Each listener captures target, so removing it stops the views from keeping the fragment
        // reachable.
        settleTvView.setOnClickListener(null);
        settleTvView = null;
        orderRow.setOnClickListener(null);
        orderRow = null;

        settleDetailsRow.setOnClickListener(null);
        settleDetailsRow = null;
        statisticsRow.setOnClickListener(null);
        statisticsRow = null;

        yesterdayIncomeRow.setOnClickListener(null);
        yesterdayIncomeRow = null;
        todayIncomeRow.setOnClickListener(null);
        todayIncomeRow = null;

        maybeIncomeRow.setOnClickListener(null);
        maybeIncomeRow = null;
        settleIncomeRow.setOnClickListener(null);
        settleIncomeRow = null;

        todayAmountRow.setOnClickListener(null);
        todayAmountRow = null;
        yesterdayAmountRow.setOnClickListener(null);
        yesterdayAmountRow = null;
        thirtyAmountRow.setOnClickListener(null);
        thirtyAmountRow = null;
        totalAmountRow.setOnClickListener(null);
        totalAmountRow = null;

        // Marks this binding as cleared, so a later unbind throws at the check above.
        this.target = null;
    }
}
