/*
 * Connects MyStoreActivity to its layout. It finds four required views and sends each debounced
 * click to the matching handler. unbind clears the one bound field and all four listeners, then
 * refuses a second call. The cashier view is both a field and a click target, so it is looked up
 * once and then cast.
 */
package com.nortavo.taodianke.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortavo.taodianke.R;

public class MyStoreActivity_ViewBinding<T extends MyStoreActivity> implements Unbinder {
  protected T target;

  private View couponVerifyView;

  private View couponHistoryView;

  private View cashierView;

  private View exitView;

  @UiThread
  public MyStoreActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A single lookup whose description names both uses, so a missing view reports the field and
    // the method together.
    view = Utils.findRequiredView(source, R.id.cashier_manage_ll, "field 'cashier_manage_ll' and method 'cashier'");
    // Throws if the view is not a LinearLayout.
    target.cashier_manage_ll = Utils.castView(view, R.id.cashier_manage_ll, "field 'cashier_manage_ll'", LinearLayout.class);
    cashierView = view;
    // The listener is attached even when init later hides this view; a view that is gone receives
    // no taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cashier();
      }
    });
    view = Utils.findRequiredView(source, R.id.store_coupon_ll, "method 'couponVerify'");
    couponVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.couponVerify();
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_history_ll, "method 'couponHistory'");
    couponHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.couponHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.store_exit_iv, "method 'exit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cashier_manage_ll = null;

    // Removing the listeners means the views no longer hold the anonymous classes that capture the
    // activity.
    cashierView.setOnClickListener(null);
    cashierView = null;
    couponVerifyView.setOnClickListener(null);
    couponVerifyView = null;
    couponHistoryView.setOnClickListener(null);
    couponHistoryView = null;
    exitView.setOnClickListener(null);
    exitView = null;

    this.target = null;
  }
}
