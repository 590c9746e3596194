/*
 * Connects CouponVerifyActivity to its layout. It fills the history list and record heading fields
 * and sends taps on the scan and manual-entry views to scanQr and inputVerify. unbind clears those
 * fields and listeners.
 */
package com.nortavo.taodianke.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class CouponVerifyActivity_ViewBinding<T extends CouponVerifyActivity> implements Unbinder {
  protected T target;

  private View scanView;

  private View inputView;

  @UiThread
  public CouponVerifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the view is absent or of the wrong type.
    target.coupon_history_rv = Utils.findRequiredViewAsType(source, R.id.coupon_history_rv, "field 'coupon_history_rv'", RecyclerView.class);
    target.coupon_record_tv = Utils.findRequiredViewAsType(source, R.id.coupon_record_tv, "field 'coupon_record_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.coupon_scan_ll, "method 'scanQr'");
    scanView = view;
    // The listener is debounced, so several quick taps do not each run the permission check and
    // open the scanner.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scanQr();
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_input_tv, "method 'inputVerify'");
    inputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inputVerify();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed; the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coupon_history_rv = null;
    target.coupon_record_tv = null;

    scanView.setOnClickListener(null);
    scanView = null;
    inputView.setOnClickListener(null);
    inputView = null;

    this.target = null;
  }
}
