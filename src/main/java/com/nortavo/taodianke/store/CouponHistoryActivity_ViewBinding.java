/*
 * Connects CouponHistoryActivity's view fields to the views in source by id and wires two click
 * handlers: the coupon_date_ll view calls selectDate and the date_select_space view calls
 * clickSpace. Each lookup fails with a message naming the field or method if the view is missing
 * or has the wrong type. unbind nulls every field, removes both click listeners and drops the
 * target, after which a second unbind throws.
 */
package com.nortavo.taodianke.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.widget.WheelView;

public class CouponHistoryActivity_ViewBinding<T extends CouponHistoryActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener set on the coupon_date_ll view.
   */
  private View viewCouponDate;

  /**
   * The date_select_space view has no field in the activity, so this is the only reference unbind
   * has to it.
   */
  private View viewDateSelectSpace;

  @UiThread
  public CouponHistoryActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    // One view serves both the coupon_date_ll field and the selectDate handler, so it is found
    // once and then cast; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.coupon_date_ll, "field 'coupon_date_ll' and method 'selectDate'");
    target.coupon_date_ll = Utils.castView(view, R.id.coupon_date_ll, "field 'coupon_date_ll'", LinearLayout.class);
    viewCouponDate = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession after one was
    // accepted, so rapid taps do not toggle the panel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectDate();
      }
    });
    target.cashier_ll = Utils.findRequiredViewAsType(source, R.id.cashier_ll, "field 'cashier_ll'", LinearLayout.class);
    target.cashier_sp = Utils.findRequiredViewAsType(source, R.id.cashier_sp, "field 'cashier_sp'", Spinner.class);
    target.coupon_history_rv = Utils.findRequiredViewAsType(source, R.id.coupon_history_rv, "field 'coupon_history_rv'", RecyclerView.class);
    target.coupon_date_tv = Utils.findRequiredViewAsType(source, R.id.coupon_date_tv, "field 'coupon_date_tv'", TextView.class);
    target.coupon_num_tv = Utils.findRequiredViewAsType(source, R.id.coupon_num_tv, "field 'coupon_num_tv'", TextView.class);
    target.coupon_amount_tv = Utils.findRequiredViewAsType(source, R.id.coupon_amount_tv, "field 'coupon_amount_tv'", TextView.class);
    target.coupon_discount_tv = Utils.findRequiredViewAsType(source, R.id.coupon_discount_tv, "field 'coupon_discount_tv'", TextView.class);
    target.coupon_date_iv = Utils.findRequiredViewAsType(source, R.id.coupon_date_iv, "field 'coupon_date_iv'", ImageView.class);
    target.date_select_ll = Utils.findRequiredViewAsType(source, R.id.date_select_ll, "field 'date_select_ll'", LinearLayout.class);
    target.current_date_tv = Utils.findRequiredViewAsType(source, R.id.current_date_tv, "field 'current_date_tv'", TextView.class);
    target.confirm_tv = Utils.findRequiredViewAsType(source, R.id.confirm_tv, "field 'confirm_tv'", TextView.class);
    target.start_time_wv = Utils.findRequiredViewAsType(source, R.id.start_time_wv, "field 'start_time_wv'", WheelView.class);
    target.end_time_wv = Utils.findRequiredViewAsType(source, R.id.end_time_wv, "field 'end_time_wv'", WheelView.class);
    // Only its click is bound; the description names the method for the error message.
    view = Utils.findRequiredView(source, R.id.date_select_space, "method 'clickSpace'");
    viewDateSelectSpace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSpace();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refresh_srl = null;
    target.coupon_date_ll = null;
    target.cashier_ll = null;
    target.cashier_sp = null;
    target.coupon_history_rv = null;
    target.coupon_date_tv = null;
    target.coupon_num_tv = null;
    target.coupon_amount_tv = null;
    target.coupon_discount_tv = null;
    target.coupon_date_iv = null;
    target.date_select_ll = null;
    target.current_date_tv = null;
    target.confirm_tv = null;
    target.start_time_wv = null;
    target.end_time_wv = null;

    // The listeners are cleared before the references are dropped, so these views stop calling
    // into the activity after unbind.
    viewCouponDate.setOnClickListener(null);
    viewCouponDate = null;
    viewDateSelectSpace.setOnClickListener(null);
    viewDateSelectSpace = null;

    this.target = null;
  }
}
