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

/**
 * Binds five view fields and the error reload click. unbind() may run only once.
 */
public class SubordinateProfitActivity_ViewBinding<T extends SubordinateProfitActivity> implements Unbinder {
  protected T target;

  /**
   * error_reload_tv has no field on the activity. It is kept here only so unbind can remove its
   * listener.
   */
  private View errorReloadView;

  @UiThread
  public SubordinateProfitActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.order_rv = Utils.findRequiredViewAsType(source, R.id.order_rv, "field 'order_rv'", RecyclerView.class);
    target.order_status_rv = Utils.findRequiredViewAsType(source, R.id.order_status_rv, "field 'order_status_rv'", RecyclerView.class);
    target.refresh_rl = Utils.findRequiredViewAsType(source, R.id.refresh_rl, "field 'refresh_rl'", SmartRefreshLayout.class);
    target.empty_tv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'empty_tv'", TextView.class);
    target.error_root_ll = Utils.findRequiredViewAsType(source, R.id.error_root_ll, "field 'error_root_ll'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.error_reload_tv, "method 'errorClick'");
    errorReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.errorClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.order_rv = null;
    target.order_status_rv = null;
    target.refresh_rl = null;
    target.empty_tv = null;
    target.error_root_ll = null;

    // Detaching the listener drops its captured reference to target.
    errorReloadView.setOnClickListener(null);
    errorReloadView = null;

    this.target = null;
  }
}
