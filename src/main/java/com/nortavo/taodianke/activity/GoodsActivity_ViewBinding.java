/*
 * Binds the views of an inflated GoodsActivity layout to the activity's fields and wires its click
 * handlers, then undoes all of it on request. The constructor looks up each required view by id
 * and casts it to the field's type before assigning it on the target. For each clickable view it
 * also keeps the View in a private field and installs a DebouncingOnClickListener that forwards
 * the tap to a method on the target. unbind must run once after construction: it nulls the
 * target's fields, removes the kept listeners and drops the target, so a second call throws.
 */
package com.nortavo.taodianke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.R;

public class GoodsActivity_ViewBinding<T extends GoodsActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null last, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Each private View field keeps one clickable view only so unbind can remove its listener; all
   * are set in the constructor and nulled in unbind.
   */
  private View sortTimeView;

  private View sortSellView;

  private View sortAmountView;

  private View sortPriceView;

  private View shareConfirmView;

  private View shareMomentsView;

  private View errorReloadView;

  @UiThread
  public GoodsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted string only names the field in that error.
    target.refresh_rl = Utils.findRequiredViewAsType(source, R.id.refresh_rl, "field 'refresh_rl'", SmartRefreshLayout.class);
    target.goods_rv = Utils.findRequiredViewAsType(source, R.id.goods_rv, "field 'goods_rv'", RecyclerView.class);
    // A view that has both a field and a click method is looked up once, and that one View is cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.sort_time_tv, "field 'sort_time_tv' and method 'sortForTime'");
    target.sort_time_tv = Utils.castView(view, R.id.sort_time_tv, "field 'sort_time_tv'", TextView.class);
    sortTimeView = view;
    // ButterKnife's debouncing listener drops a tap that arrives while an earlier one is still
    // pending, so quick double taps call sortForTime once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortForTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_sell_tv, "field 'sort_sell_tv' and method 'sortForSell'");
    target.sort_sell_tv = Utils.castView(view, R.id.sort_sell_tv, "field 'sort_sell_tv'", TextView.class);
    sortSellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortForSell();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_amount_tv, "field 'sort_amount_tv' and method 'sortForAmount'");
    target.sort_amount_tv = Utils.castView(view, R.id.sort_amount_tv, "field 'sort_amount_tv'", TextView.class);
    sortAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortForAmount();
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_price_tv, "field 'sort_price_tv' and method 'sortForPrice'");
    target.sort_price_tv = Utils.castView(view, R.id.sort_price_tv, "field 'sort_price_tv'", TextView.class);
    sortPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortForPrice();
      }
    });
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    target.sort_ll = Utils.findRequiredViewAsType(source, R.id.sort_ll, "field 'sort_ll'", LinearLayout.class);
    target.error_root_ll = Utils.findRequiredViewAsType(source, R.id.error_root_ll, "field 'error_root_ll'", LinearLayout.class);
    target.bottom_ll = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottom_ll'", LinearLayout.class);
    target.goods_share_count_tv = Utils.findRequiredViewAsType(source, R.id.goods_share_count_tv, "field 'goods_share_count_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goods_share_confirm_tv, "field 'goods_share_confirm_tv' and method 'groupShare'");
    target.goods_share_confirm_tv = Utils.castView(view, R.id.goods_share_confirm_tv, "field 'goods_share_confirm_tv'", TextView.class);
    shareConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_share_moments_tv, "field 'goods_share_moments_tv' and method 'shareToWxMoments'");
    target.goods_share_moments_tv = Utils.castView(view, R.id.goods_share_moments_tv, "field 'goods_share_moments_tv'", TextView.class);
    shareMomentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWxMoments();
      }
    });
    // This view has a click method but no field, so it is not cast or assigned to the target;
    // unbind only clears its listener.
    view = Utils.findRequiredView(source, R.id.error_reload_tv, "method 'errorClick'");
    errorReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.errorClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, after which target and the kept views are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refresh_rl = null;
    target.goods_rv = null;
    target.sort_time_tv = null;
    target.sort_sell_tv = null;
    target.sort_amount_tv = null;
    target.sort_price_tv = null;
    target.empty_tv = null;
    target.sort_ll = null;
    target.error_root_ll = null;
    target.bottom_ll = null;
    target.goods_share_count_tv = null;
    target.goods_share_confirm_tv = null;
    target.goods_share_moments_tv = null;

    // Removing each listener drops the anonymous listener's reference to the target, so the views
    // no longer reach the activity after unbind.
    sortTimeView.setOnClickListener(null);
    sortTimeView = null;
    sortSellView.setOnClickListener(null);
    sortSellView = null;
    sortAmountView.setOnClickListener(null);
    sortAmountView = null;
    sortPriceView.setOnClickListener(null);
    sortPriceView = null;
    shareConfirmView.setOnClickListener(null);
    shareConfirmView = null;
    shareMomentsView.setOnClickListener(null);
    shareMomentsView = null;
    errorReloadView.setOnClickListener(null);
    errorReloadView = null;

    // Cleared after everything else so the null check at the top rejects any later unbind.
    this.target = null;
  }
}
