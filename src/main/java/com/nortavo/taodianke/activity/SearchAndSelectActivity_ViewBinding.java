/*
 * Binds SearchAndSelectActivity's views and click handlers. The constructor looks up each required
 * view by id in the source view, stores it in the activity's field, and attaches click listeners
 * that call the matching activity method. unbind undoes all of this once and fails if it is called
 * again.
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
 * The type parameter lets the same binding serve the activity and any subclass of it.
 */
public class SearchAndSelectActivity_ViewBinding<T extends SearchAndSelectActivity> implements Unbinder {
  protected T target;

  /**
   * These view references are kept only so unbind can detach the click listeners later.
   */
  private View searchView;

  private View historyDeleteView;

  private View sortProfitView;

  private View sortSellView;

  private View sortPriceView;

  private View shareConfirmView;

  private View backView;

  @UiThread
  public SearchAndSelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at bind time when the id is absent from the layout, and the text
    // names the field in that error.
    target.search_history_fl = Utils.findRequiredViewAsType(source, R.id.search_history_fl, "field 'search_history_fl'", FlowLayout.class);
    target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
    target.search_history_ll = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'search_history_ll'", LinearLayout.class);
    target.search_rv = Utils.findRequiredViewAsType(source, R.id.search_rv, "field 'search_rv'", RecyclerView.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    // A view that backs both a field and a click method is found once and then cast, so one lookup
    // serves both.
    view = Utils.findRequiredView(source, R.id.search_sort_profit_tv, "field 'search_sort_profit_tv' and method 'sortForProfit'");
    target.search_sort_profit_tv = Utils.castView(view, R.id.search_sort_profit_tv, "field 'search_sort_profit_tv'", TextView.class);
    sortProfitView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not run the sort
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortForProfit();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_sort_sell_tv, "field 'search_sort_sell_tv' and method 'sortForSell'");
    target.search_sort_sell_tv = Utils.castView(view, R.id.search_sort_sell_tv, "field 'search_sort_sell_tv'", TextView.class);
    sortSellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortForSell();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_sort_price_tv, "field 'search_sort_price_tv' and method 'sortForPrice'");
    target.search_sort_price_tv = Utils.castView(view, R.id.search_sort_price_tv, "field 'search_sort_price_tv'", TextView.class);
    sortPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortForPrice();
      }
    });
    target.goods_share_count_tv = Utils.findRequiredViewAsType(source, R.id.goods_share_count_tv, "field 'goods_share_count_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goods_share_confirm_tv, "field 'goods_share_confirm_tv' and method 'share'");
    target.goods_share_confirm_tv = Utils.castView(view, R.id.goods_share_confirm_tv, "field 'goods_share_confirm_tv'", TextView.class);
    shareConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    // The back, search and delete views have no field in the activity and are kept here only for
    // unbind.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tv, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history_delete_iv, "method 'deleteHistory'");
    historyDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteHistory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view fields are cleared so it no longer holds the views after unbinding.
    target.search_history_fl = null;
    target.search_et = null;
    target.search_history_ll = null;
    target.search_rv = null;
    target.empty_tv = null;
    target.search_sort_profit_tv = null;
    target.search_sort_sell_tv = null;
    target.search_sort_price_tv = null;
    target.goods_share_count_tv = null;
    target.goods_share_confirm_tv = null;

    // Each listener refers to target, so it is detached before the view reference is dropped.
    sortProfitView.setOnClickListener(null);
    sortProfitView = null;
    sortSellView.setOnClickListener(null);
    sortSellView = null;
    sortPriceView.setOnClickListener(null);
    sortPriceView = null;
    shareConfirmView.setOnClickListener(null);
    shareConfirmView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    historyDeleteView.setOnClickListener(null);
    historyDeleteView = null;

    // Clearing target is what the check at the top of unbind relies on.
    this.target = null;
  }
}
