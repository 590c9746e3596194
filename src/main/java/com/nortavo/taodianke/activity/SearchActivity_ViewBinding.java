/*
 * Connects the search screen's layout to SearchActivity. The constructor looks up each required
 * view in the given root and stores it in the activity's fields. It then attaches debounced click
 * handlers for the three sort labels, the back button, the search button and the history delete
 * icon. The six clickable views are also held here so unbind can detach their listeners and drop
 * every reference. Build once per layout and call unbind once; a second call throws.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.widget.FlowLayout;

/**
 * target turns null once unbind has run and marks the binding as spent.
 */
public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
    protected T target;

    private View sortProfitView;
    private View sortSellView;
    private View sortPriceView;
    private View backView;
    private View searchView;
    private View deleteHistoryView;

    @UiThread
    public SearchActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Plain fields are looked up and cast in one step; a missing view, or one of another type,
        // fails with the description string in the error.
        target.search_history_fl = Utils.findRequiredViewAsType(source, R.id.search_history_fl, "field 'search_history_fl'", FlowLayout.class);
        target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
        target.search_history_ll = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'search_history_ll'", LinearLayout.class);
        target.search_rv = Utils.findRequiredViewAsType(source, R.id.search_rv, "field 'search_rv'", RecyclerView.class);
        target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);

        View view;
        // The sort labels are both fields and click targets, so one lookup feeds both the field
        // and the listener.
        view = Utils.findRequiredView(source, R.id.search_sort_profit_tv, "field 'search_sort_profit_tv' and method 'sortForProfit'");
        target.search_sort_profit_tv = Utils.castView(view, R.id.search_sort_profit_tv, "field 'search_sort_profit_tv'", TextView.class);
        sortProfitView = view;
        // Debouncing drops a rapid second tap, so one quick double tap does not start two sorted
        // requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortForProfit();
            }
        });

        view = Utils.findRequiredView(source, R.id.search_sort_sell_tv, "field 'search_sort_sell_tv' and method 'sortForSell'");
        target.search_sort_sell_tv = Utils.castView(view, R.id.search_sort_sell_tv, "field 'search_sort_sell_tv'", TextView.class);
        sortSellView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortForSell();
            }
        });

        view = Utils.findRequiredView(source, R.id.search_sort_price_tv, "field 'search_sort_price_tv' and method 'sortForPrice'");
        target.search_sort_price_tv = Utils.castView(view, R.id.search_sort_price_tv, "field 'search_sort_price_tv'", TextView.class);
        sortPriceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortForPrice();
            }
        });

        // Back, search and delete are bound only for clicks; the activity has no fields for them,
        // so these private references are the only ones kept.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });

        view = Utils.findRequiredView(source, R.id.search_tv, "method 'search'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });

        view = Utils.findRequiredView(source, R.id.search_history_delete_iv, "method 'deleteHistory'");
        deleteHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteHistory();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice, which would otherwise fail on the listener views nulled
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.search_history_fl = null;
        target.search_et = null;
        target.search_history_ll = null;
        target.search_rv = null;
        target.empty_tv = null;
        target.search_sort_profit_tv = null;
        target.search_sort_sell_tv = null;
        target.search_sort_price_tv = null;

        // Removing the listeners breaks the link from each view back to target through the
        // anonymous listeners.
        sortProfitView.setOnClickListener(null);
        sortProfitView = null;
        sortSellView.setOnClickListener(null);
        sortSellView = null;
        sortPriceView.setOnClickListener(null);
        sortPriceView = null;
        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        deleteHistoryView.setOnClickListener(null);
        deleteHistoryView = null;

        // Nulled last so the check above catches a repeated call.
        this.target = null;
    }
}
